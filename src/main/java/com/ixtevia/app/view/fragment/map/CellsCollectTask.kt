/*
 * Collects the fragment's selected base station stream and shows or hides the cells panel for each
 * value. A non-null station rebuilds a two-column grid with a fresh adapter of its unique cells,
 * and a cell click opens a detail dialog. The close button pushes an empty value back into the
 * same stream, which hides the panel on the next emission. execute suspends until the stream ends
 * or its coroutine is cancelled.
 */
package com.ixtevia.app.view.fragment.map

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.ext.Nullable
import com.ixtevia.app.ext.getOperatorName
import com.ixtevia.app.ext.operatorName
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow

class CellsCollectTask(private val fragment: MapFragment) {
    suspend fun execute() {
        // onBackpressureLatest keeps only the newest selection when the collector falls behind, so
        // stale stations are dropped rather than queued.
        fragment.selectedBS
            .onBackpressureLatest()
            .asFlow()
            .collect { selectedBS ->
                if (selectedBS.value == null) {
                    fragment.binding.vCellsList.visibility = View.GONE
                } else {
                    fragment.binding.vCellsList.visibility = View.VISIBLE
                    // The layout manager and adapter are replaced on every emission, so click
                    // handlers only see the current station's cells.
                    fragment.binding.rvCellList.layoutManager = GridLayoutManager(fragment.context, 2)
                    val cellsAdapter = MultiTypeAdapter()
                        .registerRenderer(
                            CellsRenderer().apply {
                                onClickListener = { adapterItem ->
                                    fragment.lifecycleScope.launch {
                                        // isComplete is set once the dialog is shown, so a return
                                        // to STARTED does not show it again.
                                        var isComplete = false
                                        // The block waits until the fragment is at least STARTED
                                        // and runs again after each restart.
                                        fragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
                                            if (!isComplete) {
                                                // The operator name falls back from the cell's own
                                                // name, to the station's name, to an empty string.
                                                CellDetailDialog().init(
                                                    adapterItem.cell,
                                                    adapterItem.cell.operatorName() ?: adapterItem.bsOperatorName ?: ""
                                                )
                                                    .show(fragment.parentFragmentManager, "cell_detail")
                                                isComplete = true
                                            }
                                        }
                                    }
                                }
                            }
                        )
                    fragment.binding.rvCellList.adapter = cellsAdapter
                    // Each item carries the station's operator name for the dialog's fallback;
                    // value is non-null in this branch.
                    cellsAdapter.setData(
                        selectedBS.value!!.uniqCells.map { cell ->
                            CellAdapterItem(cell, selectedBS.value!!.getOperatorName())
                        }
                    )
                    fragment.binding.btnClose.setOnClickListener {
                        // Emitting an empty Nullable sends null through the same stream, so this
                        // collector hides the list.
                        fragment.selectedBS.onNext(Nullable(null))
                    }
                }
            }
    }
}
