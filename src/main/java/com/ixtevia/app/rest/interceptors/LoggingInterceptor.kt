/*
 * OkHttp interceptor that times each call and logs one debug line per response under the tag Rest.
 */
package com.ixtevia.app.rest.interceptors

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each request's method and address with the answer's code and time.
 */
class LoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.nanoTime()
        val response = chain.proceed(request)
        // Dividing the nanoTime difference by 1,000,000 gives whole milliseconds. A proceed that
        // throws never reaches this line, so failed calls go unlogged.
        Log.d("Rest", "${request.method} ${request.url} -> ${response.code} (${(System.nanoTime() - start) / 1_000_000} ms)")
        return response
    }
}
