/*
 * Describes what the screen shows: a loading flag, several Boolean progress flags that default to
 * false, and the repeater request and response, which default to null. Only the two objects are
 * val; the Boolean flags can be reassigned on an existing instance.
 */
package com.ixtevia.app.view.fragment.repeater.presentation.specifyingRepeaterData

import com.ixtevia.app.rest.RepeaterDeviceResult
import com.ixtevia.app.rest.SendRepeaterRequest

data class SpecifyingRepeaterDataScreenState(
    var isLoading: Boolean = false,
    var isRepeaterInDB: Boolean = false,
    val repeaterSend: SendRepeaterRequest? = null,
    val repeaterResponse: RepeaterDeviceResult? = null,
    var isRepeaterSend: Boolean = false,
    var isCodeSendToEmail: Boolean = false,
    var isValidConfirmCode: Boolean = false,
)
