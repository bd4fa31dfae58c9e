/*
 * Attaches a jwt access token to partnership requests and, when OkHttp asks for authentication,
 * refreshes the token pair and retries. Token state lives in companion fields shared by every
 * instance and is copied to AppPreferences after each refresh. intercept only reads that state,
 * while authenticate updates it under a class-wide lock by calling getNewToken through
 * runBlocking. A failed or empty refresh clears both tokens, so later requests go out without the
 * header.
 */
package com.ixtevia.app.rest.partnership_api

import android.widget.Toast
import com.ixtevia.app.App
import com.ixtevia.app.rest.ServerSettings
import com.ixtevia.app.rest.interceptors.LoggingInterceptor
import com.ixtevia.app.rest.partnership_api.models.TokenResponse
import com.ixtevia.app.utils.AppPreferences
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class PartnershipInterceptor : Interceptor, Authenticator {

    companion object {
        /**
         * Must be true for intercept to add the header; a stored token alone is not enough.
         */
        var accessNeed: Boolean = false
        /**
         * Shared by all instances and threads: intercept reads it without the lock, and
         * authenticate writes it under the lock.
         */
        var accessToken: String? = null
        var refreshToken: String? = null
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        // The header is added only when accessNeed is set and a non-empty token exists;
        // otherwise the request passes through unchanged.
        return if (accessToken.isNullOrEmpty() || !accessNeed) {
            chain.proceed(request)
        } else {
            val newRequest: Request = request.newBuilder()
                .addHeader("Authorization", "jwt ${accessToken}")
                .build()
            chain.proceed(newRequest)
        }
    }

    // Refreshes the token pair and retries the request with the new access token.
    override fun authenticate(route: Route?, response: Response): Request? {
        // Locking on the class object makes concurrent 401s across all instances refresh one at a
        // time.
        return synchronized(PartnershipInterceptor::class.java) {
            // If another request already refreshed the pair while this one waited, retry with
            // the current access token instead of spending the refresh token again.
            val sentAuthorization = response.request.header("Authorization")
            if (sentAuthorization != null && !accessToken.isNullOrEmpty() &&
                sentAuthorization != "jwt ${accessToken}"
            ) {
                return response.request.newBuilder()
                    .header("Authorization", "jwt ${accessToken}")
                    .build()
            }
            // authenticate is synchronous, so the suspending refresh call blocks this OkHttp
            // thread until it finishes.
            runBlocking {
            val newToken = try {
                getNewToken(refreshToken)
            } catch (e: Exception) {
                // Toasts must be shown on the main thread; the null returned afterwards tells
                // OkHttp to stop retrying and hand back the failing response.
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        App.instance,
                        "Ошибка получения данных с сервера. Попробуйте позже.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                return@runBlocking null
            }

            newToken.let {
                // An error status or empty body is treated as an unusable refresh token, so both
                // copies are cleared in memory and in preferences.
                if (!it.isSuccessful || it.body() == null) {
                    AppPreferences.partnershipAccessToken = null
                    AppPreferences.partnershipRefreshToken = null
                    accessToken = null
                    refreshToken = null
                }

                // With no body this let yields null, so a failed refresh also gives up the retry.
                it.body()?.let { body ->
                    AppPreferences.partnershipAccessToken = body.data.accessToken
                    AppPreferences.partnershipRefreshToken = body.data.refreshToken
                    accessToken = body.data.accessToken
                    refreshToken = body.data.refreshToken

                    response.request.newBuilder()
                        .header("Authorization", "jwt ${accessToken}")
                        .build()
                }
            }
        }
        }
    }

    /**
     * Builds a separate client without this interceptor, so the refresh call carries no
     * Authorization header and a 401 on it cannot re-enter authenticate. Its timeouts are 60 * 2 =
     * 120 seconds.
     */
    private suspend fun getNewToken(refreshToken: String?): retrofit2.Response<TokenResponse> {
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BASIC
        val client: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(60 * 2, TimeUnit.SECONDS)
            .readTimeout(60 * 2, TimeUnit.SECONDS)
            .writeTimeout(60 * 2, TimeUnit.SECONDS)
            .addInterceptor(logging)
            .addInterceptor(LoggingInterceptor())
            .build()
        val retrofitClient: Retrofit = Retrofit.Builder()
            .baseUrl(ServerSettings.partnerUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
        val partnershipService: PartnershipIxteviaService =
            retrofitClient.create(PartnershipIxteviaService::class.java)

        return partnershipService.refreshToken(refreshToken = refreshToken)
    }
}
