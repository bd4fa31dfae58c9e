package com.ixtevia.app.states.pages

import com.ixtevia.app.core.Store
import com.ixtevia.app.view.renderer.PhotoItem

//Store state
data class SendMeasurementsState(
    val sessionId: List<Int>? = null,
    val name: String = "",
    val phone: String = "",
    val email: String = "",
    val address: String = "",
    val comments: String = "",
    val placeType: String = "",
    val target: String = "",
    val personalDataCheck: Boolean = false,
    val photosInside: List<PhotoItem> = emptyList(),
    val photosOutside: List<PhotoItem> = emptyList(),
    val photos: List<PhotoItem> = emptyList(),
    val loading: Boolean = false,
    val partnerName: String = "",
    val partnerLogin: String = "",
    val objectAddress: String = "",
) {
    /**
     * One shared store per process, seeded with the defaults above: empty strings, empty photo
     * lists, no session, unchecked consent and not loading.
     */
    companion object {
        val store = Store(SendMeasurementsState())
    }
}
