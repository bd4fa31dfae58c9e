/*
 * Shows the stored speed-measurement history as a list headed by a SIM status cell, newest entry
 * first. The list is drawn once straight away from the SpeedHistoryPageState store's current
 * value. It is then drawn again for each state the store's behavior stream delivers while the view
 * exists. Each drawing reads CellsState's current value for the header, so the header changes only
 * when a history state arrives. Clearing goes through a confirmation dialog and a
 * CleanHistoryEvent on the EventBus, so the list changes only once the store emits again.
 */
package com.ixtevia.app.view.fragment.speed

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.ixtevia.app.App
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.databinding.FragmentSpeedHistoryBinding
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.handlers.pages.SpeedHistoryPageHandler
import com.ixtevia.app.states.CellsState
import com.ixtevia.app.states.pages.SpeedHistoryPageState
import com.ixtevia.app.view.activity.showAlertDialog
import com.ixtevia.app.view.activity.MainActivity
import com.ixtevia.app.view.fragment.BaseFragment
import com.ixtevia.app.view.renderer.SpeedHistoryItemRenderer
import com.ixtevia.app.view.renderer.StatusHeaderRenderer

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow

class SpeedHistoryFragment : BaseFragment() {
    private var _binding: FragmentSpeedHistoryBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Lazy, so the renderers are built once per fragment instance and reused when the view is
     * recreated; tapping the header opens the system data-roaming settings.
     */
    private val adapter by lazy {
        MultiTypeAdapter()
            .registerRenderer(StatusHeaderRenderer().apply {
                clickListener = {
                    startActivity(Intent(Settings.ACTION_DATA_ROAMING_SETTINGS))
                }
            })
            .registerRenderer(SpeedHistoryItemRenderer())
    }

    override val menuIsShow: Boolean
        get() = true
    override val menuItemId: Int = R.id.page_5

    companion object {
        /**
         * Route parameters that point navigation at this fragment class.
         */
        fun routeParam() = RouteEvent.RouteParams(
            SpeedHistoryFragment::class.java
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentSpeedHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared because the fragment can outlive its view and must not keep the destroyed view
        // hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            startMeasurements.setOnClickListener {
                // The cast requires the tapped view to be an AppCompatTextView; its label is sent
                // as the analytics event value.
                App.instance?.appAnalytics?.sendEventYandex(
                    "История замеров", (it as AppCompatTextView).text.toString()
                )
                activity?.onBackPressed()
            }

            header.ivBack.visibility = View.VISIBLE
            header.ivBack.setOnClickListener {
                activity?.onBackPressed()
            }
            header.tvHeaderTitle.text = "История замеров"
            header.btnBurger.setOnClickListener {
                (activity as MainActivity).showBurgerMenu(true)
            }
        }

        binding.rvHistory.layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.VERTICAL,
            false
        )
        binding.rvHistory.adapter = adapter

        binding.btDelete.setOnClickListener {
            App.instance?.appAnalytics?.sendEventYandex("История замеров", "Удалить")
            activity?.let { it1 ->
                it1.showAlertDialog(
                    "Удалить",
                    "Вы точно хотите очистить историю замеров?",
                    "Да",
                    "Нет"
                ) { isOk ->
                    if (isOk) {
                        // Only a confirmed dialog sends the event; the fragment does not empty the
                        // adapter itself.
                        EventBus.send(SpeedHistoryPageHandler.CleanHistoryEvent())
                    }
                }
            }
        }

        val initialState = SpeedHistoryPageState.store
        val cellsInitialState = CellsState.store

        // A null store value draws nothing here, leaving the list blank until the flow emits.
        val currentValue = initialState.value
        val storeIsFirstEmit = AtomicBoolean(false)

        currentValue?.let { state ->
            if (state.history.isEmpty()) {
                binding.tvIsEmptyList.visibility = View.VISIBLE
            } else {
                binding.tvIsEmptyList.visibility = View.GONE
            }
            // The cast throws if CellsState's store holds null, so that store must be filled
            // before this screen is shown.
            val cellsState = cellsInitialState.value as CellsState
            // The header comes first, then history sorted by date and reversed: dates 1, 3, 2
            // become 3, 2, 1. An empty history gives a list with only the header, alongside the
            // empty-list label.
            val data = listOf(
                cellsState.simSimStatus,
                *state.history.sortedBy { it.entity.date }.reversed().toTypedArray()
            )

            adapter.applyData(data)
        }
        // Launched in the view lifecycle scope, so collection stops when the view is destroyed and
        // never touches the cleared binding.
        viewLifecycleOwner.lifecycleScope.launch {
            // With a one-slot buffer that drops the oldest item, a slow collector skips
            // intermediate states and draws only the newest pending one.
            initialState.behavior.asFlow()
                .buffer(1, BufferOverflow.DROP_OLDEST)
                .collect {
                    if (!storeIsFirstEmit.get() || it != currentValue) {
                        val state = it
                        if (state.history.isEmpty()) {
                            binding.tvIsEmptyList.visibility = View.VISIBLE
                        } else {
                            binding.tvIsEmptyList.visibility = View.GONE
                        }
                        val cellsState = cellsInitialState.value as CellsState
                        val data = listOf(
                            cellsState.simSimStatus,
                            *state.history.sortedBy { it.entity.date }.reversed().toTypedArray()
                        )
                        adapter.applyData(data)
                    }
                    if (storeIsFirstEmit.get()) {
                        storeIsFirstEmit.set(false)
                    }
                }
        }
    }
}
