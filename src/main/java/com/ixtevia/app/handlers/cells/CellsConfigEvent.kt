package com.ixtevia.app.handlers.cells

import com.ixtevia.app.core.EventBus

/**
 * Changes to the cells service's configuration, applied by CellsConfigHandler.
 */
sealed class CellsConfigEvent : EventBus.Event() {
    /** Starts (true) or stops (false) CellsService's 3-second refresh. */
    class SetAutoUpdate(val autoUpdate: Boolean) : CellsConfigEvent()
}
