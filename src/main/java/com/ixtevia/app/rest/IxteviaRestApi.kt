package com.ixtevia.app.rest

import app.shared.core.allowedHosts
import app.shared.core.api.RequestModels.AddParams
import app.shared.core.state.cells.Cell
import com.google.gson.GsonBuilder
import com.ixtevia.app.ext.InterfaceAdapter
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Cell and AddParams go through InterfaceAdapter so Gson can handle those types.
 */
val gson by lazy {
	GsonBuilder()
		.registerTypeAdapter(Cell::class.java, InterfaceAdapter<Cell>())
		.registerTypeAdapter(AddParams::class.java, InterfaceAdapter<AddParams>())
		.create()
}
val okHttpClient by lazy {
    val logging = HttpLoggingInterceptor()
    // BODY level logs full request and response bodies.
    logging.level = HttpLoggingInterceptor.Level.BODY
    val client: OkHttpClient.Builder = OkHttpClient.Builder()
    client.addInterceptor(logging)

    val trustAllHostnames: javax.net.ssl.HostnameVerifier
    // Only host names from the allowed list pass verification, and the certificate must match the host
    trustAllHostnames = HostnameVerifier { hostname, session ->
        for (host in allowedHosts) {
            // The default verifier still checks the certificate against the hostname, so the
            // allowed-host match is required but not sufficient.
            if(n.a0.i.c(host, hostname, false, 2)) return@HostnameVerifier HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
        // Hosts not matched by any allowed entry are always rejected.
        return@HostnameVerifier false
    }
    client.hostnameVerifier(trustAllHostnames)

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
        .baseUrl("https://api-dev.example")
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .client(okHttpClient)
        .build()
}
