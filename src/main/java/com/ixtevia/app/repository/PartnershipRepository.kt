/*
 * Logs in to the partnership service and fetches the current user through it. auth serializes the
 * credentials to JSON and sends them with the interceptor's access flag set to false. When the
 * response succeeds with a true status, it stores the returned tokens in both AppPreferences and
 * PartnershipInterceptor. getUser sets the access flag back to true before calling the service, so
 * the flag's value depends on which of the two methods ran last.
 */
package com.ixtevia.app.repository

import android.widget.Toast
import com.google.gson.Gson
import com.ixtevia.app.App
import com.ixtevia.app.rest.partnership_api.PartnershipInterceptor
import com.ixtevia.app.rest.partnership_api.PartnershipIxteviaService
import com.ixtevia.app.rest.partnership_api.models.AuthData
import com.ixtevia.app.rest.partnership_api.models.AuthResponse
import com.ixtevia.app.rest.partnership_api.models.GetUserResponse
import com.ixtevia.app.utils.AppPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

class PartnershipRepository {
    private val partnershipService = PartnershipIxteviaService.instance

    suspend fun auth(
        phone: String? = null,
        partner: String? = null,
        login: String? = null,
        password: String? = null
    ): CheckCodeResponse {
        val data = AuthData(
            phone,
            login,
            password,
            partner = partner
        )
        PartnershipInterceptor.accessNeed = false
        val gson = Gson()

        // Only the request itself is guarded; a failure shows a toast and returns the generic error
        val response: Response<AuthResponse> = try {
            val json = gson.toJson(data)
            partnershipService.auth(json = json)
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                Toast.makeText(
                    App.instance,
                    "Ошибка получения данных с сервера. Попробуйте позже.",
                    Toast.LENGTH_SHORT
                ).show()
            }
            return CheckCodeResponse(
                false,
                "Ошибка получения данных с сервера. Попробуйте позже."
            )
        }

        // Both an HTTP success and a body status of true are required, so a 2xx reply with status
        // false or no body falls to the error branch.
        if (response.isSuccessful && response.body()?.status == true) {
            val accessToken = response.body()?.data?.accessToken
            val refreshToken = response.body()?.data?.refreshToken

            // Either token may be null when the body has no data, and it is stored as-is in both
            // places.
            AppPreferences.partnershipAccessToken = accessToken
            AppPreferences.partnershipRefreshToken = refreshToken

            PartnershipInterceptor.accessToken = accessToken
            PartnershipInterceptor.refreshToken = refreshToken

            // Any?.toString() gives the text "null" when messages is absent.
            return CheckCodeResponse(true, response.body()?.messages.toString())
        }
        // Errors are joined one per line, and a missing body or errors list yields the message
        // "null".
        return CheckCodeResponse(false, response.body()?.errors?.joinToString("\n").toString())
    }

    data class CheckCodeResponse(
        val status: Boolean,
        val message: String? = null
    )

    suspend fun getUser(): Response<GetUserResponse> {
        /**
         * This is the opposite of auth, which sets the flag to false for its request.
         */
        PartnershipInterceptor.accessNeed = true

        return partnershipService.getUser()
    }
}
