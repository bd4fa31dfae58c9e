/*
 * Waits one second inside a coroutine, then invokes the supplied callback once.
 */
package com.ixtevia.app.view.fragment.complex.steps

import kotlinx.coroutines.delay

class BackQuestionDelay(private val onNo: () -> Unit) {

    suspend fun execute() {
        delay(1000)
        onNo()
    }

}
