/*
 * Describes a repeater request; each optional field stays null unless set, while add_to_current is
 * true unless given otherwise.
 */
package com.ixtevia.app.rest

data class SendRepeaterRequest(val add_to_current: Boolean = true,
                               val device_key: String? = null,
                               val device_name: String? = null,
                               val device_model: String? = null,
                               val location: String? = null
                               )
