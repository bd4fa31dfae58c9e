/*
 * Supplies the ViewModelStore for SendMeasurementsFragment's view models: the host activity's
 * store, looked up at call time.
 */
package com.ixtevia.app.view.fragment.complex

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Keeps only the fragment and never caches the activity.
 */
public class SendMeasurementsActivityViewModelStoreProducer(public val fragment: Fragment) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
   /**
    * Uses the activity's store, so the view model is shared with the activity and outlives this
    * fragment; throws if the fragment is detached.
    */
   public override operator fun invoke(): ViewModelStore {
      return this.fragment.requireActivity().viewModelStore;
   }
}
