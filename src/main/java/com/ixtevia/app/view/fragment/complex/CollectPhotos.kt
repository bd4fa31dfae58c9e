package com.ixtevia.app.view.fragment.complex

import com.ixtevia.app.states.pages.SendMeasurementsState
import com.ixtevia.app.view.renderer.AddPhotoItem

import kotlinx.coroutines.reactive.collect

/**
 * Pushes every distinct photo list to the adapter. With nine photos ten tiles show; with ten, only
 * the photos.
 */
internal suspend fun SendMeasurementsFragment.collectPhotos() {
    SendMeasurementsState.store.behavior.map(PhotosMapper)
        .distinctUntilChanged()
        .collect { items ->
            // The add-photo tile is shown only while fewer than ten photos are attached
            val adapterItems =
                items + if (items.size < 10) listOf(AddPhotoItem) else emptyList()
            fileAdapter.applyData(adapterItems)
        }
}
