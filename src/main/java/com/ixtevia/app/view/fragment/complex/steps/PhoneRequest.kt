/*
 * Fetches the phone response for the current user by awaiting the REST call's Rx result.
 */
package com.ixtevia.app.view.fragment.complex.steps

import com.ixtevia.app.App
import com.ixtevia.app.rest.GetPhoneResponse
import com.ixtevia.app.rest.RestApiService
import kotlinx.coroutines.rx3.await

class PhoneRequest {

    suspend fun execute(): GetPhoneResponse {
        return RestApiService.instance.getPhone(App.instance!!.userId).await()
    }

}
