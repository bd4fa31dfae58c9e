package com.ixtevia.app.handlers.cells

import com.ixtevia.app.core.EventBus

/** Drops the cells the last scan no longer saw from CellsState (UpdateCellEventHandler). */
class RemoveNotActualCellsEvent : EventBus.Event()
