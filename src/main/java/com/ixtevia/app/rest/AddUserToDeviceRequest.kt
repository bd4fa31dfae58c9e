/*
 * Holds a device key and a PIN code as two required strings.
 */
package com.ixtevia.app.rest

data class AddUserToDeviceRequest (
    val device_key: String,
    val pin_code: String,
)
