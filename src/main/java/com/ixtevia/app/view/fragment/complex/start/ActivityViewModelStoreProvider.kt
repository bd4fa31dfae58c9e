/*
 * Hands out the hosting activity's ViewModelStore on demand, so ViewModels are shared with the
 * activity; the fragment must be attached.
 */
package com.ixtevia.app.view.fragment.complex.start

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.functions.Function0

class ActivityViewModelStoreProvider(
    private val fragment: Fragment,
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
