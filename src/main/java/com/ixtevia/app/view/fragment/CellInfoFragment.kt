/*
 * Shows the raw data of one cell, chosen by the id in the fragment arguments, and keeps it current
 * with CellsState.store while the fragment is started. onStart renders the store's present value
 * at once, then collects later values until onStop cancels that job. If a value lacks the cell,
 * the fragment goes back instead of rendering.
 */
package com.ixtevia.app.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.ixtevia.app.databinding.FragmentCellInfoBinding
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.states.CellsState
import com.ixtevia.app.states.models.SimpleCellEntity
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow

class CellInfoFragment: BaseFragment() {
    private var _binding: FragmentCellInfoBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, because the !! throws outside that
     * window.
     */
    private val binding get() = _binding!!

    companion object {
        fun routeParams(cellId: Int): RouteEvent.RouteParams {
            val bundle = Bundle()
            bundle.putInt("cellId", cellId)
            return RouteEvent.RouteParams(CellInfoFragment::class.java, bundle)
        }
    }

    /**
     * A bundle without the key yields 0, so this is null only when no arguments are set.
     */
    private val cellId: Int? get() = arguments?.getInt("cellId")

    var storeCollectJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentCellInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        val store = CellsState.store
        val currentValue = store.value
        // True only when a value was already rendered above, so the collector can ignore that same
        // value if it arrives first.
        val skipFirst = AtomicBoolean(currentValue != null)
        if (currentValue != null) {
            val state = currentValue.simpleCellEntities.find { it.id == cellId }
            // Leave the screen when the cell is no longer present
            if (state != null) updateView(state) else {
                activity?.onBackPressed()
                storeCollectJob?.cancel()
            }
        }
        storeCollectJob = lifecycleScope.launch {
            store.behavior
                .asFlow()
                .buffer(capacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
                .collect {
                    // Example: value A was already shown, so a first emission of A is skipped, but
                    // a first emission of B is handled.
                    if (!skipFirst.get() || it != currentValue) {
                        it!!.simpleCellEntities.find { it.id == cellId }?.run { updateView(this) } ?: run {
                            activity?.onBackPressed()
                            storeCollectJob?.cancel()
                        }
                    }
                    if (skipFirst.get()) skipFirst.set(false)
                }
        }
    }

    override fun onStop() {
        // Nulling lets the next onStart launch a fresh collection.
        storeCollectJob?.cancel()
        storeCollectJob = null
        super.onStop()
    }

    private fun updateView(state: SimpleCellEntity) {
        binding.tvDetailInfo.text = state.rawData
    }

}
