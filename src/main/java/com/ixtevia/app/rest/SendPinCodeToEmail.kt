/*
 * Groups a device key, PIN code and email address as one immutable value.
 */
package com.ixtevia.app.rest

data class SendPinCodeToEmail(val device_key: String, val pin_code: String, val email: String)
