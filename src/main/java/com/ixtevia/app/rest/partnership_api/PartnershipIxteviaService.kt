/*
 * Retrofit interface for the partner portal. Most calls are suspend functions that return the raw
 * Response; sendMeasurements instead returns an RxJava Single that emits the parsed answer or an
 * error. One lazily built instance uses a client with two-minute connect, read and write timeouts,
 * and a Gson that decodes GetUserData through GetUserDataDeserializer.
 */
package com.ixtevia.app.rest.partnership_api

import com.google.gson.GsonBuilder
import com.ixtevia.app.rest.SendReportRequest
import com.ixtevia.app.rest.SendReportResponse
import com.ixtevia.app.rest.ServerSettings
import com.ixtevia.app.rest.interceptors.LoggingInterceptor
import com.ixtevia.app.rest.partnership_api.models.AuthResponse
import com.ixtevia.app.rest.partnership_api.models.DefaultSupportResponse
import com.ixtevia.app.rest.partnership_api.models.GetRepeatersListResponse
import com.ixtevia.app.rest.partnership_api.models.GetUserData
import com.ixtevia.app.rest.partnership_api.models.GetUserResponse
import com.ixtevia.app.rest.partnership_api.models.TokenResponse
import com.ixtevia.app.rest.typeadapters.GetUserDataDeserializer
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The partner portal (base [ServerSettings.partnerUrl]): sign-in by phone or login, the signed-in
 * user with his support contacts, reports, default support contacts and the repeater list.
 * PartnershipInterceptor adds "Authorization: jwt <token>" and refreshes a refused token.
 */
interface PartnershipIxteviaService {
    /**
     * The credentials go as one form field named json, which holds a JSON string, instead of as a
     * JSON request body.
     */
    @FormUrlEncoded
    @POST("auth")
    suspend fun auth(@Field("json") json: String): Response<AuthResponse>

    @FormUrlEncoded
    @POST("auth/refresh")
    suspend fun refreshToken(@Field("refreshToken") refreshToken: String?): Response<TokenResponse>

    @GET("user")
    suspend fun getUser(): Response<GetUserResponse>

    /**
     * Not a suspend function: the RxJava3CallAdapterFactory added below is what lets Retrofit
     * return a Single here.
     */
    @POST("reports")
    fun sendMeasurements(@Body request: SendReportRequest): Single<SendReportResponse>

    @GET("support")
    suspend fun getDefaultSupportData(): Response<DefaultSupportResponse>

    @GET("repeaters")
    suspend fun getRepeatersList(): Response<GetRepeatersListResponse>

    companion object {
        val instance: PartnershipIxteviaService by lazy {
            // One object serves as both interceptor and authenticator, so the token it adds and
            // the token it renews are kept in the same place. OkHttp calls the authenticator when
            // a response comes back with 401.
            val interceptor = PartnershipInterceptor()
            val client = OkHttpClient.Builder()
                .connectTimeout(60 * 2, TimeUnit.SECONDS)
                .readTimeout(60 * 2, TimeUnit.SECONDS)
                .writeTimeout(60 * 2, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .authenticator(interceptor)
                .addInterceptor(LoggingInterceptor())
                .build()
            val gson = GsonBuilder()
                .registerTypeAdapter(GetUserData::class.java, GetUserDataDeserializer())
                .create()
            Retrofit.Builder()
                .baseUrl(ServerSettings.partnerUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .client(client)
                .build()
                .create(PartnershipIxteviaService::class.java)
        }
    }
}
