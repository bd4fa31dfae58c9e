/*
 * Starts role collection for the send-measurements fragment in a new coroutine.
 */
package com.ixtevia.app.view.fragment.complex

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun CoroutineScope.launchRoleCollection(
    fragment: SendMeasurementsFragment,
) {
    // The child coroutine keeps collecting until the receiving scope is cancelled.
    launch { collectRole(fragment) }
}
