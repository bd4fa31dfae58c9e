/*
 * Returns the hosting activity's default ViewModel factory each time it is called, so a fragment
 * can build ViewModels scoped to its activity.
 */
package com.ixtevia.app.view.fragment.complex.start

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.functions.Function0

class ActivityViewModelFactoryProvider(
    private val fragment: Fragment,
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
