/*
 * Holds the lite page's immutable snapshot of cell rows, SIM status and history status, kept in
 * one shared store.
 */
package com.ixtevia.app.states.pages

import com.ixtevia.app.core.Store
import com.ixtevia.app.states.models.HistoryStatus
import com.ixtevia.app.states.models.SimStatus
import com.ixtevia.app.view.renderer.LiteCellRenderer

data class LitePageState(val list: List<LiteCellRenderer.LiteCellAdapterItem>, val simSimStatus: SimStatus = SimStatus(emptyList(), false), val historyStatus: HistoryStatus = HistoryStatus(false)) {


    companion object{
        /**
         * The store starts with no rows and both statuses at their defaults.
         */
        val store = Store(LitePageState(emptyList()))
    }
}
