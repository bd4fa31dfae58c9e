/*
 * A single callback carrying the sign-in result, implemented by the screens that open support.
 */
package com.ixtevia.app.view.fragment.burger_menu

/**
 * Told by CheckAuthDialogFragment and the partnership sign-in dialogs whether the partner is
 * signed in: true opens support directly, false asks for the phone confirmation first.
 */
interface CheckAuthListener {
    fun openDialog(status: Boolean)
}
