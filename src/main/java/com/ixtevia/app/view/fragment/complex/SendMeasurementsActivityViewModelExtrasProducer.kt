/*
 * Supplies CreationExtras for an activity-scoped view model. The given producer's extras are used
 * when it yields any, and the host activity's defaults otherwise.
 */
package com.ixtevia.app.view.fragment.complex

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * The producer may be null, as SendMeasurementsFragment passes it. The activity is looked up only
 * inside invoke.
 */
public class SendMeasurementsActivityViewModelExtrasProducer(public val extrasProducer: Function0<CreationExtras?>?, public val fragment: Fragment) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
   /**
    * Extras from the supplied producer win; the activity's default extras are used only when there
    * is no producer or it returns null.
    */
   public override operator fun invoke(): CreationExtras {
      val extras: CreationExtras? = this.extrasProducer?.invoke()
      return extras ?: this.fragment.requireActivity().defaultViewModelCreationExtras
   }
}
