/*
 * Awaits the REST getPhone call for the current user's id and fails if App.instance is null.
 */
package com.ixtevia.app.view.fragment.complex.steps

import com.ixtevia.app.App
import com.ixtevia.app.rest.GetPhoneResponse
import com.ixtevia.app.rest.RestApiService
import kotlinx.coroutines.rx3.await

internal suspend fun fetchPhone(): GetPhoneResponse {
    return RestApiService.instance.getPhone(App.instance!!.userId).await()
}
