package com.ixtevia.app.rest

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.ixtevia.app.ext.InterfaceAdapter
import com.ixtevia.app.states.models.CellEntity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The company's main API (base [ServerSettings.apiUrl]): cells of the old map API, the user's
 * position with his cells, the phone number for the test call and the map kit's usage limits.
 */
interface RestApiService {
    @POST("api/cells/find")
    fun getCells(@Body request: GetCellsRequest): Single<GetCellsResponse>

    @POST("api/cells")
    fun sendCells(@Body request: SendCellsRequest): Completable

    @GET("api/phone")
    fun getPhone(@Query("userId") userId: String): Single<GetPhoneResponse>

    @get:GET("api/mapkit/limits")
    val mapkitLimits: Single<MapkitLimitsResponse>

    companion object {
        val gson: Gson get() = com.ixtevia.app.rest.gson
        val instance: RestApiService get() = restApiService
    }
}

/**
 * CellEntity goes through InterfaceAdapter so Gson can handle that type.
 */
val gson by lazy {
	GsonBuilder()
		.registerTypeAdapter(CellEntity::class.java, InterfaceAdapter())
		.create()
}
val okHttpClient by lazy {
    val logging = HttpLoggingInterceptor()
    // NONE level keeps request and response data out of the log.
    logging.level = HttpLoggingInterceptor.Level.NONE
    val client: OkHttpClient.Builder = OkHttpClient.Builder()
    client.addInterceptor(logging)

    client.build()
}

/**
 * Created lazily on first use, which also forces the lazy retrofit, gson and client.
 */
val restApiService by lazy {
    retrofit.create(RestApiService::class.java)
}
val retrofit by lazy {
    Retrofit.Builder()
        .baseUrl(ServerSettings.apiUrl)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .client(okHttpClient)
        .build()
}
