package com.ixtevia.app.handlers.cells

import com.ixtevia.app.core.EventBus

/** Asks CellsService to read the cells now instead of at its next 3-second tick. */
class RefreshEvent : EventBus.Event()
