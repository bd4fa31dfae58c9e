/*
 * Waits one second, then runs onNo; cancelling during the wait skips it.
 */
package com.ixtevia.app.view.fragment.complex.steps

import kotlinx.coroutines.delay

internal suspend fun delayThenSayNo(onNo: () -> Unit) {
    delay(1000)
    onNo()
}
