/*
 * Closed set of events that BurgerMenuViewModel.handleEvent dispatches on.
 */
package com.ixtevia.app.view.fragment.burger_menu

sealed class AuthEvent {
    object Auth : AuthEvent()
    object CheckAuth : AuthEvent()
}
