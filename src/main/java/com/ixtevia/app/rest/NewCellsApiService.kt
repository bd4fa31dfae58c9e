/*
 * Declares a Retrofit service that asks the server for cells inside a box given by two
 * latitude/longitude corners and returns the parsed reply as an RxJava Single. Its companion
 * builds the supporting objects lazily: a Gson with InterfaceAdapter registered for two abstract
 * types, an OkHttpClient with long timeouts and three interceptors, and the service instance that
 * joins them under ServerSettings.cellsUrl. Each lazy value is created on first access and then
 * reused, so every caller of instance shares one client and one Gson. getTrustManagerFactory
 * separately builds a trust manager factory from an embedded certificate plus the platform's
 * default issuers.
 */
package com.ixtevia.app.rest

import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.moczul.ok2curl.CurlInterceptor
import com.moczul.ok2curl.logger.Logger
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.ext.InterfaceAdapter
import com.ixtevia.app.rest.interceptors.LoggingInterceptor
import com.ixtevia.app.states.models.CellEntity
import io.reactivex.rxjava3.core.Single
import java.nio.charset.StandardCharsets
import java.security.KeyStore
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import java.util.concurrent.TimeUnit
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

interface NewCellsApiService {
    /**
     * The four arguments become query parameters resolved against the base URL; for example
     * getCells(50.0, 30.0, 51.0, 31.0) requests
     * api/cells?l_lat=50.0&l_lon=30.0&r_lat=51.0&r_lon=31.0.
     */
    @GET("api/cells")
    fun getCells(
        @Query("l_lat") leftLat: Double,
        @Query("l_lon") leftLon: Double,
        @Query("r_lat") rightLat: Double,
        @Query("r_lon") rightLon: Double
    ): Single<NewCellsApiResponse>

    companion object {
        // Builds a new key store on every call, so the result can be accepted when a chain ends at
        // the embedded certificate or at any issuer the default trust manager reports.
        fun getTrustManagerFactory(): TrustManagerFactory {
            // Load CA that an app "trusts".
            val certificateFactory = CertificateFactory.getInstance("X.509")
            val isrgRootX1 = """-----BEGIN CERTIFICATE-----
MIIFazCCA1OgAwIBAgIRAIIQz7DSQONZRGPgu2OCiwAwDQYJKoZIhvcNAQELBQAw
TzELMAkGA1UEBhMCVVMxKTAnBgNVBAoTIEludGVybmV0IFNlY3VyaXR5IFJlc2Vh
cmNoIEdyb3VwMRUwEwYDVQQDEwxJU1JHIFJvb3QgWDEwHhcNMTUwNjA0MTEwNDM4
WhcNMzUwNjA0MTEwNDM4WjBPMQswCQYDVQQGEwJVUzEpMCcGA1UEChMgSW50ZXJu
ZXQgU2VjdXJpdHkgUmVzZWFyY2ggR3JvdXAxFTATBgNVBAMTDElTUkcgUm9vdCBY
MTCCAiIwDQYJKoZIhvcNAQEBBQADggIPADCCAgoCggIBAK3oJHP0FDfzm54rVygc
h77ct984kIxuPOZXoHj3dcKi/vVqbvYATyjb3miGbESTtrFj/RQSa78f0uoxmyF+
0TM8ukj13Xnfs7j/EvEhmkvBioZxaUpmZmyPfjxwv60pIgbz5MDmgK7iS4+3mX6U
A5/TR5d8mUgjU+g4rk8Kb4Mu0UlXjIB0ttov0DiNewNwIRt18jA8+o+u3dpjq+sW
T8KOEUt+zwvo/7V3LvSye0rgTBIlDHCNAymg4VMk7BPZ7hm/ELNKjD+Jo2FR3qyH
B5T0Y3HsLuJvW5iB4YlcNHlsdu87kGJ55tukmi8mxdAQ4Q7e2RCOFvu396j3x+UC
B5iPNgiV5+I3lg02dZ77DnKxHZu8A/lJBdiB3QW0KtZB6awBdpUKD9jf1b0SHzUv
KBds0pjBqAlkd25HN7rOrFleaJ1/ctaJxQZBKT5ZPt0m9STJEadao0xAH0ahmbWn
OlFuhjuefXKnEgV4We0+UXgVCwOPjdAvBbI+e0ocS3MFEvzG6uBQE3xDk3SzynTn
jh8BCNAw1FtxNrQHusEwMFxIt4I7mKZ9YIqioymCzLq9gwQbooMDQaHWBfEbwrbw
qHyGO0aoSCqI3Haadr8faqU9GY/rOPNk3sgrDQoo//fb4hVC1CLQJ13hef4Y53CI
rU7m2Ys6xt0nUW7/vGT1M0NPAgMBAAGjQjBAMA4GA1UdDwEB/wQEAwIBBjAPBgNV
HRMBAf8EBTADAQH/MB0GA1UdDgQWBBR5tFnme7bl5AFzgAiIyBpY9umbbjANBgkq
hkiG9w0BAQsFAAOCAgEAVR9YqbyyqFDQDLHYGmkgJykIrGF1XIpu+ILlaS/V9lZL
ubhzEFnTIZd+50xx+7LSYK05qAvqFyFWhfFQDlnrzuBZ6brJFe+GnY+EgPbk6ZGQ
3BebYhtF8GaV0nxvwuo77x/Py9auJ/GpsMiu/X1+mvoiBOv/2X/qkSsisRcOj/KK
NFtY2PwByVS5uCbMiogziUwthDyC3+6WVwW6LLv3xLfHTjuCvjHIInNzktHCgKQ5
ORAzI4JMPJ+GslWYHb4phowim57iaztXOoJwTdwJx4nLCgdNbOhdjsnvzqvHu7Ur
TkXWStAmzOVyyghqpZXjFaH3pO3JLF+l+/+sKAIuvtd7u+Nxe5AW0wdeRlN8NwdC
jNPElpzVmbUq4JUagEiuTDkHzsxHpFKVK7q4+63SM1N95R1NbdWhscdCb+ZAJzVc
oyi3B43njTOQ5yOf+1CceWxG1bQVs5ZufpsMljq4Ui0/1lvh+wjChP4kqKOJ2qxq
4RgqsahDYVvTH9w7jXbyLeiNdd8XM2w9U/t7y0Ff/9yi0GE44Za4rF2LN9d11TPA
mRGunUHBcnWEvgJBQl9nJEiU0Zsnvgc/ubhPgXRR4Xq37Z0j4r7g1SgEEzwxA57d
emyPxgcYxn/eR44/KJ4EBs+lVDR3veyJm+kXQ99b21/+jh5Xos1AnX5iItreGCc=
-----END CERTIFICATE-----""".toByteArray(StandardCharsets.UTF_8)

            // generateCertificate parses the PEM text and throws CertificateException if the text
            // is malformed.
            val ca1: Certificate = certificateFactory.generateCertificate(isrgRootX1.inputStream())

            // Create a KeyStore containing our trusted CAs
            val keyStoreType = KeyStore.getDefaultType()
            val keyStore = KeyStore.getInstance(keyStoreType).apply {
                // load(null, null) initialises an empty store; setting entries on a store that was
                // never loaded throws KeyStoreException.
                load(null, null)
                setCertificateEntry("isrg_root", ca1)
            }

            // Add the system's default trusted CAs to the KeyStore
            val tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm()
            TrustManagerFactory.getInstance(tmfAlgorithm).apply {
                // A null KeyStore makes the factory use the platform's default trust store; only
                // the first trust manager is read and cast, and its issuers are stored under the
                // aliases "0", "1", and so on, which never clash with "isrg_root".
                init(null as KeyStore?)
            }.trustManagers[0].let { trustManager ->
                (trustManager as X509TrustManager).acceptedIssuers.forEachIndexed { index, cert ->
                    keyStore.setCertificateEntry(index.toString(), cert)
                }
            }

            // Create a TrustManagerFactory that trusts the CAs in our KeyStore
            return TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply {
                // Initialising with the combined store means the returned managers trust exactly
                // the entries added above.
                init(keyStore)
            }
        }


        // Fields declared as CellEntity or MultiTypeAdapter.AdapterItem are read and written
        // through InterfaceAdapter; the value is public so other code can reuse the same
        // configuration.
        val gson: Gson by lazy {
            GsonBuilder()
                .registerTypeAdapter(
                    CellEntity::class.java,
                    InterfaceAdapter()
                )
                .registerTypeAdapter(
                    MultiTypeAdapter.AdapterItem::class.java,
                    InterfaceAdapter()
                )
                .create()
        }

        // Connect, read and write time out after 120 seconds each; interceptors run for every
        // request in the order added.
        private val okHttpClient: OkHttpClient by lazy {
            val loggingInterceptor = HttpLoggingInterceptor()
            // NONE level keeps request and response data out of the log.
            loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE

            // Each request is rendered as a curl command and written to logcat at debug level
            // under the okhttp.OkHttpClient tag.
            val curlInterceptor = CurlInterceptor(object : Logger {
                override fun log(message: String) {
                    Log.d("okhttp.OkHttpClient", message)
                }
            })

            OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .addInterceptor (loggingInterceptor)
                .addInterceptor (curlInterceptor)
                .addInterceptor (LoggingInterceptor())
                .build()
        }

        // RxJava3CallAdapterFactory lets getCells return a Single, and the converter uses the
        // configured gson; Retrofit rejects a base URL whose path does not end in a slash.
        val instance: NewCellsApiService by lazy {
            Retrofit.Builder()
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(ServerSettings.cellsUrl)
                .build()
                .create(NewCellsApiService::class.java)
        }
    }
}
