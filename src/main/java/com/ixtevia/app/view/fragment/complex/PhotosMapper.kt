/*
 * Extracts the photo list from a send-measurements state so the photo collector can map the store
 * stream.
 */
package com.ixtevia.app.view.fragment.complex

import com.ixtevia.app.states.pages.SendMeasurementsState
import com.ixtevia.app.view.renderer.PhotoItem

import io.reactivex.rxjava3.functions.Function

internal object PhotosMapper : Function<SendMeasurementsState, List<PhotoItem>> {
    override fun apply(it: SendMeasurementsState): List<PhotoItem> = it.photos
}
