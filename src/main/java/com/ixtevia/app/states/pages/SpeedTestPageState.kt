/*
 * Holds one snapshot of a speed test's display values (ping, upload, download, progress and phase)
 * and one shared store seeded with the default snapshot.
 */
package com.ixtevia.app.states.pages

import android.graphics.Color
import androidx.annotation.ColorInt
import com.ixtevia.app.core.Store

/**
 * Every field has a default, so the no-argument constructor gives an idle snapshot: not running,
 * progress 0, no stage, phase FIND_SERVER.
 */
data class SpeedTestPageState(
    val networkType: String = "not found",

    @ColorInt
    val networkTypeColor: Int = Color.parseColor("#070D11"),

    val networkDescription: String? = null,
    val pingText: String = "",
    val ping: Int = 0,
    val uploadText: String = "",
    val upload: Double = 0.0,
    val downloadText: String = "",
    val download: Double = 0.0,
    val currentSpeed: String = "",
    val status: String = "",
    val newTestButtonText: String = "Старт",
    val progress: Int = 0,
    val speed: Double = 0.0,
    val isRunning: Boolean = false,
    val isHidden: Boolean = false,
    val canIsInterrupt: Boolean = false,
    val state: State = State.FIND_SERVER,
    val interrupt: Boolean = false,
    val stage: Short? = null,
) {
    /**
     * Phase of a test run; a default snapshot starts at FIND_SERVER.
     */
    enum class State {
        FIND_SERVER, PING, DOWNLOAD, UPLOAD
    }
    companion object {
        /**
         * The companion holds this one store, shared by every caller, starting from the default
         * snapshot.
         */
        val store = Store(SpeedTestPageState())
    }
}
