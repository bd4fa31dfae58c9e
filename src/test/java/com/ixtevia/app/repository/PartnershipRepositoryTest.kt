/*
 * Checks PartnershipRepository against the StandIn server. A wrong password is refused, and the
 * right one stores the token pair in both AppPreferences and PartnershipInterceptor. The user
 * profile is then read, and a refused access token is refreshed and the call retried. A second
 * test parses a user JSON that has no support key through GetUserDataDeserializer alone, with no
 * server involved.
 */
package com.ixtevia.app.repository

import org.robolectric.RuntimeEnvironment
import com.google.gson.GsonBuilder
import com.ixtevia.app.rest.StandIn
import com.ixtevia.app.rest.partnership_api.PartnershipInterceptor
import com.ixtevia.app.rest.partnership_api.models.GetUserData
import com.ixtevia.app.rest.typeadapters.GetUserDataDeserializer
import com.ixtevia.app.utils.AppPreferences
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PartnershipRepositoryTest {
    @Test
    fun signInThenUserAndRefreshOfARefusedToken() = runBlocking {
        // The server is started before the repository is built so its client takes the server's
        // address. AppPreferences is set up before auth writes the tokens into it.
        StandIn.server
        AppPreferences.setup(RuntimeEnvironment.getApplication())
        val repository = PartnershipRepository()
        assertFalse(repository.auth(login = "partner", password = "wrong").status)
        assertTrue(repository.auth(login = "partner", password = "secret").status)
        // After sign-in, the interceptor carries the same access token that was saved in
        // preferences.
        assertEquals(AppPreferences.partnershipAccessToken!!, PartnershipInterceptor.accessToken)

        val user = repository.getUser().body()!!.data
        assertEquals(listOf("5", "Иван Петров", "partner@example.com", "+79001112200"),
            listOf(user.role, user.name, user.email, user.support?.support_phone))

        // The portal refuses an unknown token; authenticate() refreshes the pair and retries.
        PartnershipInterceptor.accessToken = "stale"
        // This succeeds only if the refused call was refreshed and repeated. Afterwards the saved
        // access token must differ from "stale", and the interceptor must hold the new refresh
        // token.
        assertTrue(repository.getUser().isSuccessful)
        assertNotEquals("stale", AppPreferences.partnershipAccessToken)
        assertEquals(AppPreferences.partnershipRefreshToken!!, PartnershipInterceptor.refreshToken)
    }

    @Test
    fun userWithoutSupportKeyHasNullSupport() {
        // The same Gson set-up as PartnershipIxteviaService, whose own Gson is local to its client.
        val gson = GsonBuilder().registerTypeAdapter(GetUserData::class.java, GetUserDataDeserializer()).create()
        val user = gson.fromJson("""{"id": "102", "role": "1", "dealer_1cid": "", "name": "Мария Смирнова",
            "phone": "+7 (900) 444-55-66", "email": "client@example.com", "deleted": "0",
            "createdon": "2024-05-20 12:30:00"}""", GetUserData::class.java)
        assertEquals("Мария Смирнова", user.name)
        // An absent support key leaves support null instead of failing the parse.
        assertNull(user.support)
    }
}
