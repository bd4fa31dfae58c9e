/*
 * Adds a bearer header to outgoing OkHttp requests, picked from the shared token and two flags in
 * the companion object.
 */
package com.ixtevia.app.rest

import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {

    companion object {
        var token: TokenResult? = null
        var accessNeed = false
        var refreshing = false
        val responseErrorBody = "Срок действия токена истёк"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // Refreshing takes precedence: if a refresh token exists, only refreshtoken is added, even
        // when accessNeed is set.
        if (token?.refreshToken.isNullOrEmpty().not() && refreshing) {
            return chain.proceed(originalRequest.newBuilder()
                .addHeader("refreshtoken", "Bearer ${token?.refreshToken}")
                .build())
        } else
            if (token?.accessToken.isNullOrEmpty().not() && accessNeed) {
                return chain.proceed(originalRequest.newBuilder()
                    .addHeader("Authorization", "Bearer ${token?.accessToken}")
                    .build())
            }
        // With no flag set, or its token null or empty, the request passes unchanged.
        return chain.proceed(originalRequest)
    }
}
