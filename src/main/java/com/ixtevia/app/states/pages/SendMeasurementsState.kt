package com.ixtevia.app.states.pages

import com.ixtevia.app.core.Store
import com.ixtevia.app.database.entity.SpeedTestEntity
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
    // Written by OnViewCreatedSessionSaver when a partner session ends.
    val completedSessions: List<Int> = emptyList(),
    // Not persisted: a PhotoItem's Uri can't be read back from JSON (photo lists are cleared
    // before saving for the same reason).
    @Transient val photo: List<PhotoItem> = emptyList(),
    val insideSpeedTestResults: List<SpeedTestEntity> = emptyList(),
    val outsideSpeedTestResults: List<SpeedTestEntity> = emptyList(),
) {
    /**
     * One shared store per process, seeded with the defaults above: empty strings, empty photo
     * lists, no session, unchecked consent and not loading.
     */
    companion object {
        val store = Store(SendMeasurementsState())
    }
}
