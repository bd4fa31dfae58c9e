/*
 * Groups support contact channels (email, phone, Telegram, WhatsApp) and a title, all required
 * non-null strings.
 */
package com.ixtevia.app.rest.partnership_api.models

data class Support(
    val support_email: String,
    val support_phone: String,
    val support_telegram: String,
    val support_title: String,
    val support_whatsapp: String
)
