/*
 * Keeps the fragment's inside and outside photo lists in step with the measurements store and
 * moves its step flow forward when photos arrive. A coroutine launched in the given scope collects
 * each store state and refreshes both adapters. It then checks the fragment's testIndex to decide
 * whether to go from step 1 to stage 3, or from step 4 to finishing.
 */
package com.ixtevia.app.view.fragment.complex.steps

import androidx.lifecycle.lifecycleScope
import com.ixtevia.app.states.pages.SendMeasurementsState
import com.ixtevia.app.view.renderer.AddPhotoItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.produceIn
import kotlinx.coroutines.reactive.asFlow

class MeasurementsLauncher(private val fragment: ComplexStepsPartnerFragment) {

    fun execute(scope: CoroutineScope) {
        scope.launch {
            // Store emissions become a channel owned by this coroutine, and consume cancels that
            // channel when the loop ends or fails.
            SendMeasurementsState.store.behavior.asFlow().produceIn(this).consume {
                for (it in this) {
                    val photosInside = it.photosInside
                    val photosOutside = it.photosOutside
                    // An AddPhotoItem entry follows the photos only while interaction is enabled,
                    // so two photos give three adapter items.
                    fragment.adapterInside.setData(photosInside + if (fragment.isInteractionEnabled) listOf(AddPhotoItem) else emptyList())
                    fragment.adapterOutside.setData(photosOutside + if (fragment.isInteractionEnabled) listOf(AddPhotoItem) else emptyList())
                    // The step moves on only on the first state that has at least one inside photo
                    // while testIndex is 1.
                    if (fragment.testIndex == 1) {
                        if (photosInside.isNotEmpty()) {
                            fragment.lifecycleScope.launch {
                                fragment.testIndex = 2
                                fragment.setProgressStop(2)
                                fragment.stage3()
                            }
                        }
                    }
                    if (fragment.testIndex == 4) {
                        if (photosOutside.isNotEmpty()) {
                            fragment.lifecycleScope.launch {
                                fragment.testIndex = 5
                                fragment.setProgressStop(5)
                                fragment.isFinish = true
                                fragment.finish()
                            }
                        }
                    }
                }
            }
        }
    }

}
