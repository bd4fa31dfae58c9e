/*
 * Retrofit interface for the repeater cloud's REST calls. Each call is a suspend function that
 * returns the raw Response, so callers check the status code and the body themselves. The
 * companion builds one shared instance on the first getInstance call: an OkHttp client with
 * 60-second connect and read timeouts, HeaderInterceptor followed by LoggingInterceptor, and Gson
 * for bodies.
 */
package com.ixtevia.app.rest

import com.ixtevia.app.rest.interceptors.LoggingInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The repeater cloud (base [ServerSettings.repeaterUrl]): e-mail sign-in, the user's repeaters and
 * the repeater models. HeaderInterceptor adds the Bearer access or refresh token.
 */
interface RepeaterRegisterService {
    @POST("api/auth/email/")
    suspend fun auth(@Body email: Email?): Response<Unit>

    @POST("api/auth/confirm/")
    suspend fun confirmCode(@Body request: ConfirmEmailCodeRequest): Response<TokenResult>

    /**
     * Takes no parameters, so the refresh token has to travel in the header that HeaderInterceptor
     * adds.
     */
    @POST("api/auth/refresh/")
    suspend fun refreshToken(): Response<GetRefreshTokenResponse>

    @GET("api/devices/")
    suspend fun getDeviceList(): Response<List<RepeaterDeviceResult>>

    /**
     * Response<Unit> carries only the status, so the caller decides from the status code whether
     * the repeater is known.
     */
    @GET("api/devices/{key}/")
    suspend fun checkIsRepeaterInDB(@Path("key") key: String): Response<Unit>

    @POST("api/devices/")
    suspend fun addDevice(@Body request: SendRepeaterRequest): Response<RepeaterDeviceResult>

    @POST("api/devices/bind/")
    suspend fun addExistingDevice(@Body request: AddUserToDeviceRequest): Response<Unit>

    @POST("api/devices/pin/")
    suspend fun sendPinCodeToEmail(@Body request: SendPinCodeToEmail): Response<Unit>

    /** Removes the repeater from the cloud, and with it its PIN code and its users. */
    @DELETE("api/devices/{key}/")
    suspend fun deleteDevice(@Path("key") key: String): Response<Unit>

    @POST("api/devices/{key}/reminder/")
    suspend fun sendReminderEmail(@Path("key") key: String): Response<Unit>

    @GET("api/models/")
    suspend fun getRepeatersModel(): Response<RepeaterModelsResponse>

    companion object {
        // The base URL is read only once, here, so a property set after the first getInstance call
        // has no effect on this client. by lazy is synchronized, so concurrent first calls still
        // build a single instance.
        private val service: RepeaterRegisterService by lazy {
            val client = OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(HeaderInterceptor())
                .addInterceptor(LoggingInterceptor())
                .build()
            Retrofit.Builder()
                .baseUrl(ServerSettings.repeaterUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
                .create(RepeaterRegisterService::class.java)
        }

        fun getInstance(): RepeaterRegisterService = service
    }
}
