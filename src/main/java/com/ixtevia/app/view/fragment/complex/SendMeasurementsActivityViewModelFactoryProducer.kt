/*
 * Supplies the view model factory for SendMeasurementsFragment's activity-scoped view models:
 * always the host activity's default factory.
 */
package com.ixtevia.app.view.fragment.complex

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Holds only the fragment; the activity is looked up again on every invoke rather than captured.
 */
public class SendMeasurementsActivityViewModelFactoryProducer(public val fragment: Fragment) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
   /**
    * Takes the activity's default factory, matching the activity-scoped store; throws if the
    * fragment is detached.
    */
   public override operator fun invoke(): ViewModelProvider.Factory {
      return this.fragment.requireActivity().defaultViewModelProviderFactory;
   }
}
