package com.ixtevia.app.handlers.cells

import com.ixtevia.app.core.EventBus

/** Empties CellsState's cell list (UpdateCellEventHandler). */
class CleanCellsEvent : EventBus.Event()
