/*
 * Launches a coroutine in the given scope that passes every role emission to a
 * ComplexStartRoleCollector until the scope is cancelled.
 */
package com.ixtevia.app.view.fragment.complex.start

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ComplexStartRoleObserver(
    private val fragment: ComplexStartFragment,
) {
    operator fun invoke(scope: CoroutineScope) {
        scope.launch {
            fragment.burgerMenuViewModel.role.collect(ComplexStartRoleCollector(fragment))
        }
    }
}
