/*
 * Collects the burger-menu role flow into a SendMeasurementsRoleCollector for the given fragment.
 */
package com.ixtevia.app.view.fragment.complex

suspend fun collectRole(
    fragment: SendMeasurementsFragment,
) {
    // Suspends until the role flow finishes or the caller's coroutine is cancelled.
    fragment.burgerMenuViewModel.role.collect(SendMeasurementsRoleCollector(fragment))
}
