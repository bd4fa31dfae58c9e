/*
 * Runs as one suspend sequence whose order matters: it closes the latest session in the database,
 * reads the current SendMeasurementsState, copies the photos, saves their paths to shared
 * preferences, publishes a rebuilt state to the same store and only then posts the Replace route
 * event.
 */
package com.ixtevia.app.view.fragment.complex.steps

/**
 * Finishes the last measurement session, copies its photos with an inside/outside prefix,
 * remembers them for the session and opens the send-measurements screen in place of the steps screen.
 */
class OnViewCreatedSessionSaver(
    private val fragment: ComplexStepsPartnerFragment
) {

    suspend fun invokeSuspend() {
                    // The id is read once and reused, so the finished session, the saved photo set
                    // and the opened screen all refer to the same session.
                    val sessionId = com.ixtevia.app.database.DbManager.dataBase.complexDao().let { it.getLastSession() }
                    com.ixtevia.app.database.DbManager.dataBase.complexDao().let { it.finishSession(sessionId) }

                    // The `!!` throws if the store holds no value yet, and the cast throws if it
                    // holds another type, so a state must already be published.
                    val currentState =
                        (com.ixtevia.app.states.pages.SendMeasurementsState.store.value!!
                                as com.ixtevia.app.states.pages.SendMeasurementsState)

                    val updatedInsidePhotos = currentState.photosInside.map { photo ->
                        val origFile = java.io.File(photo.filePath)
                        // Example: /data/p/a.jpg becomes /data/p/inside_a.jpg, and with overwrite
                        // set a later run replaces an earlier copy instead of failing.
                        val newFile =
                            java.io.File(origFile.parent, "inside_" + origFile.name)
                        try {
                            origFile.copyTo(newFile, overwrite = true)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        com.ixtevia.app.view.renderer.PhotoItem(
                            android.net.Uri.fromFile(newFile),
                            newFile.absolutePath,
                            newFile.length()
                        )
                    }

                    val updatedOutsidePhotos = currentState.photosOutside.map { photo ->
                        val origFile = java.io.File(photo.filePath)
                        val newFile =
                            java.io.File(origFile.parent, "outside_" + origFile.name)
                        try {
                            origFile.copyTo(newFile, overwrite = true)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        com.ixtevia.app.view.renderer.PhotoItem(
                            android.net.Uri.fromFile(newFile),
                            newFile.absolutePath,
                            newFile.length()
                        )
                    }

                    // Inside photos come first, then outside ones; this order is kept in the new
                    // state but not in the preferences set.
                    val allPhotos = updatedInsidePhotos + updatedOutsidePhotos
                    try {
                        // For session 7 the key is session_7_photos, and turning paths into a set
                        // drops duplicates and order. Any error here, including a detached
                        // fragment, is logged and does not stop the state update or navigation.
                        fragment.requireContext().getSharedPreferences("session_photos", android.content.Context.MODE_PRIVATE)
                            .edit()
                            .putStringSet(
                                "session_${sessionId}_photos",
                                allPhotos.map { it.filePath }.toSet()
                            )
                            .apply()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }

                    // The rebuilt state keeps the contact and place fields, lists only this
                    // session as completed, clears both speed test lists and carries the copied
                    // photos rather than the originals.
                    com.ixtevia.app.states.pages.SendMeasurementsState.store.onNext(
                        com.ixtevia.app.states.pages.SendMeasurementsState(
                            completedSessions = listOf(sessionId),
                            name = currentState.name,
                            phone = currentState.phone,
                            email = currentState.email,
                            address = currentState.address,
                            comments = currentState.comments,
                            placeType = currentState.placeType,
                            target = currentState.target,
                            personalDataCheck = currentState.personalDataCheck,
                            insideSpeedTestResults = emptyList(),
                            outsideSpeedTestResults = emptyList(),
                            photo = allPhotos
                        )
                    )

                    com.ixtevia.app.core.EventBus.send(
                        com.ixtevia.app.handlers.RouteEvent.Replace(
                            com.ixtevia.app.view.fragment.complex.SendMeasurementsFragment.routeParams(
                                sessionId
                            ).also {
                                it.arguments.putBoolean("fromComplexPartner", true)
                            }
                        )
                    )
    }
}
