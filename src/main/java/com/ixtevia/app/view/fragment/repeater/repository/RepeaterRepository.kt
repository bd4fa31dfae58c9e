/*
 * Thin suspend front for RepeaterRegisterService: each method forwards one call and returns
 * Retrofit's raw Response, so callers check the status code and body themselves, and nothing here
 * caches or retries. Headers depend on the shared HeaderInterceptor flags; refreshToken is the one
 * method that changes them, and only while its own call runs.
 */
package com.ixtevia.app.view.fragment.repeater.repository

import com.ixtevia.app.rest.AddUserToDeviceRequest
import com.ixtevia.app.rest.ConfirmEmailCodeRequest
import com.ixtevia.app.rest.Email
import com.ixtevia.app.rest.GetRefreshTokenResponse
import com.ixtevia.app.rest.HeaderInterceptor
import com.ixtevia.app.rest.RepeaterDeviceResult
import com.ixtevia.app.rest.RepeaterRegisterService
import com.ixtevia.app.rest.SendPinCodeToEmail
import com.ixtevia.app.rest.SendRepeaterRequest
import com.ixtevia.app.rest.TokenResult
import retrofit2.Response

/**
 * The repeater cloud as the repeater screens use it. Callers set HeaderInterceptor's flags before
 * each call; only the token refresh switches to the refresh header itself.
 */
class RepeaterRepository {
    /**
     * Obtained once per repository from RepeaterRegisterService.getInstance and used by every
     * method.
     */
    private val service = RepeaterRegisterService.getInstance()

    /** Asks the cloud to mail a confirmation code to [email]. */
    suspend fun auth(email: Email?): Response<Unit> = service.auth(email)

    suspend fun confirmCode(request: ConfirmEmailCodeRequest): Response<TokenResult> =
        service.confirmCode(request)

    /** Sends the refresh token instead of the access token and gets a new token pair. */
    suspend fun refreshToken(): Response<GetRefreshTokenResponse> {
        // The flag is a global on HeaderInterceptor, not part of this request, so it must be set
        // before the call starts.
        HeaderInterceptor.refreshing = true
        return try {
            service.refreshToken()
        } finally {
            HeaderInterceptor.refreshing = false
        }
    }

    suspend fun getDeviceList(): Response<List<RepeaterDeviceResult>> = service.getDeviceList()

    /**
     * A rejected key shows up as a non-2xx Response, not as an exception; network failures still
     * throw from the suspend call.
     */
    suspend fun checkIsRepeaterInDB(key: String): Response<Unit> = service.checkIsRepeaterInDB(key)

    suspend fun addDevice(request: SendRepeaterRequest): Response<RepeaterDeviceResult> =
        service.addDevice(request)

    suspend fun addExistingDevice(request: AddUserToDeviceRequest): Response<Unit> =
        service.addExistingDevice(request)

    suspend fun sendPinCodeToEmail(request: SendPinCodeToEmail): Response<Unit> =
        service.sendPinCodeToEmail(request)

    suspend fun deleteDevice(key: String): Response<Unit> = service.deleteDevice(key)

    suspend fun sendReminderEmail(key: String): Response<Unit> = service.sendReminderEmail(key)
}
