/*
 * Supplies ViewModel creation extras for a fragment, using the caller's producer first and the
 * hosting activity's default extras otherwise.
 */
package com.ixtevia.app.view.fragment.complex.start

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.functions.Function0

class ActivityCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val fragment: Fragment,
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val producer = extrasProducer?.invoke()
        // Both a null producer and a producer that returns null fall back to the activity, which
        // must be attached.
        return producer ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
