package com.ixtevia.app.repository

import org.robolectric.RuntimeEnvironment
import com.ixtevia.app.rest.StandIn
import com.ixtevia.app.rest.partnership_api.PartnershipInterceptor
import com.ixtevia.app.utils.AppPreferences
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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
        StandIn.server
        AppPreferences.setup(RuntimeEnvironment.getApplication())
        val repository = PartnershipRepository()
        assertFalse(repository.auth(login = "partner", password = "wrong").status)
        assertTrue(repository.auth(login = "partner", password = "secret").status)
        assertEquals(AppPreferences.partnershipAccessToken!!, PartnershipInterceptor.accessToken)

        val user = repository.getUser().body()!!.data
        assertEquals(listOf("5", "Иван Петров", "partner@example.com", "+79001112200"),
            listOf(user.role, user.name, user.email, user.support?.support_phone))

        // The portal refuses an unknown token; authenticate() refreshes the pair and retries.
        PartnershipInterceptor.accessToken = "stale"
        assertTrue(repository.getUser().isSuccessful)
        assertNotEquals("stale", AppPreferences.partnershipAccessToken)
        assertEquals(AppPreferences.partnershipRefreshToken!!, PartnershipInterceptor.refreshToken)
    }
}
