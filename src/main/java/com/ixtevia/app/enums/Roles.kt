/*
 * Declares the two roles, PARTNER and GUEST, as plain constants.
 */
package com.ixtevia.app.enums

enum class Roles {
    PARTNER,
    GUEST
}
