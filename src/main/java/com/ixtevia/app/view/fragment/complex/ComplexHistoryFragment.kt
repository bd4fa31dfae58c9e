/*
 * Shows the stored measurement sessions under a SIM status header and lets the user open a
 * session, tick sessions, send the ticked ones or delete them. No action is applied here. Each one
 * is posted on EventBus, either to ComplexPageHandler for selection, loading and deletion, or as a
 * RouteEvent for navigation. Results come back through ComplexPageState and CellsState. The
 * fragment listens to both stores while its view exists and redraws through update(), which reads
 * both stores' current values.
 */
package com.ixtevia.app.view.fragment.complex

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixtevia.app.App
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.databinding.FragmentComplexHistoryBinding
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.handlers.pages.ComplexPageHandler
import com.ixtevia.app.states.CellsState
import com.ixtevia.app.states.pages.ComplexPageState
import com.ixtevia.app.view.activity.MainActivity
import com.ixtevia.app.view.activity.showAlertDialog
import com.ixtevia.app.view.fragment.BaseFragment
import com.ixtevia.app.view.renderer.MeasurementSessionRenderer
import com.ixtevia.app.view.renderer.StatusHeaderRenderer
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow

class ComplexHistoryFragment : BaseFragment() {
    companion object {
        /**
         * Each call posts LoadSessionFromDb with the given session id, null included, before
         * returning the route, so building the route also starts loading the sessions from the
         * database.
         */
        fun routeParams(selectSession: Int? = null): RouteEvent.RouteParams {
            EventBus.send(ComplexPageHandler.LoadSessionFromDb(selectSession))
            return RouteEvent.RouteParams(ComplexHistoryFragment::class.java)
        }
    }

    private var _binding: FragmentComplexHistoryBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding: FragmentComplexHistoryBinding
        get() = _binding!!

    /**
     * Built on first use. A row click opens that session's details. A checkbox tick only posts
     * SelectSession, so the ticked state changes through the store and the next update(), not in
     * the row itself.
     */
    private val historyItemRenderer: MeasurementSessionRenderer by lazy {
        MeasurementSessionRenderer()
            .apply {
                clickListener = { openDetails(it.sessionID) }
                clickToCheckBox = { EventBus.send(ComplexPageHandler.SelectSession(it.sessionID)) }
            }
    }

    /**
     * Registers both row kinds the list shows; clicking the header opens the system data roaming
     * settings screen.
     */
    private val adapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter()
            .registerRenderer(historyItemRenderer)
            .registerRenderer(
                StatusHeaderRenderer()
                .apply {
                    clickListener = { startActivity(Intent(Settings.ACTION_DATA_ROAMING_SETTINGS))  }
                }
            )
    }

    override val menuIsShow: Boolean = true
    override val menuItemId: Int = R.id.page_3

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentComplexHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the view hierarchy is not held after the view is gone; any later binding
        // access throws.
        _binding = null
    }

    /**
     * Launched on the fragment's lifecycle, not the view's. A click made below STARTED therefore
     * waits and navigates once the fragment is started again. The coroutine then stays suspended
     * in repeatOnLifecycle until the fragment is destroyed.
     */
    private fun openDetails(sessionID: Int) {
        lifecycleScope.launch {
            // Navigate only once, on the first time the fragment reaches STARTED
            var isComplete = false
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                if (!isComplete) {
                    try {
                        EventBus.send(RouteEvent.Add(ComplexHistoryDetailFragment.routeParams(sessionID)))
                    } finally {
                        isComplete = true
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.header.tvHeaderTitle.text = "История замеров"
        binding.header.ivBack.visibility = View.VISIBLE
        binding.header.ivBack.setOnClickListener { activity?.onBackPressed() }
        binding.header.btnBurger.setOnClickListener {
            (activity as MainActivity).showBurgerMenu(true)
        }

        binding.sendMeasurements.setOnClickListener {
            // Logs the button's own text as the event label.
            App.instance?.appAnalytics?.sendEventYandex("История замеров", (it as AppCompatTextView).text.toString())
            lifecycleScope.launch {
                // Uses the same once-only guard as openDetails, but tied to the view lifecycle.
                // The finally block marks it done even if a send throws, so later STARTED passes
                // never repeat it.
                var isComplete = false
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    if (!isComplete) {
                        try {
                            // Both lists read the store at the moment the block runs and need it
                            // to hold a value; duplicateIds is the subset of selected sessions
                            // already sent.
                            val selectedIds = ComplexPageState.store.value!!.historyData.list.filter { it.selected }.map { it.sessionID }
                            val duplicateIds = ComplexPageState.store.value!!.historyData.list.filter { it.selected && it.isMeasurementsSend }.map { it.sessionID }
                            // If no selected session was sent before, all selected ids go straight
                            // to SendMeasurementsFragment; with nothing selected, that is an empty
                            // id list.
                            if (duplicateIds.isNotEmpty()) {
                                if (selectedIds.count() == duplicateIds.count()) {
                                    // Every selected session was already sent, so a true answer
                                    // resends all of them and a false one does nothing.
                                    activity?.showAlertDialog(null, "Все выбранные замеры уже отправлены. Хотите отправить их повторно?", "Да", "Нет") {
                                        if (it)
                                            EventBus.send(RouteEvent.Add(SendMeasurementsFragment.routeParams(*selectedIds.toIntArray())))
                                    }
                                }
                                else if (selectedIds.count() > duplicateIds.count()) {
                                    // Reached when only part of the selection was sent before. For
                                    // example, with selected [3, 5, 8] and 5 already sent, a true
                                    // answer routes [3, 8] in selection order and a false one
                                    // routes all three.
                                    activity?.showAlertDialog(null, "Некоторые выбранные замеры уже отправлены. Хотите отправить только новые?", "Новые", "Все") {
                                        if (it) {
                                            val list = (selectedIds subtract duplicateIds).toList()
                                            EventBus.send(RouteEvent.Add(SendMeasurementsFragment.routeParams(*list.toIntArray())))
                                        }
                                        else {
                                            EventBus.send(RouteEvent.Add(SendMeasurementsFragment.routeParams(*selectedIds.toIntArray())))
                                        }
                                    }
                                }
                            }
                            else {
                                EventBus.send(RouteEvent.Add(SendMeasurementsFragment.routeParams(*selectedIds.toIntArray())))
                            }
                        } finally {
                            isComplete = true
                        }
                    }
                }
            }
        }

        binding.rvHistory.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.rvHistory.adapter = adapter

        binding.btDelete.setOnClickListener {
            App.instance?.appAnalytics?.sendEventYandex("История замеров", "Удалить")
            activity?.showAlertDialog("Удалить", "Вы точно хотите удалить выбранную историю замеров?", "Да", "Нет") {
                if (it) {
                    // The ids are read when the user confirms, not when the dialog opens.
                    val ids = ComplexPageState.store.value!!.historyData.list.filter { it.selected }.map { it.sessionID }
                    EventBus.send(ComplexPageHandler.RemoveSession(*ids.toIntArray()))
                }
            }
        }

        binding.btDelete.setOnLongClickListener {
            App.instance?.appAnalytics?.sendEventYandex("История замеров", "Удалить всё")
            activity?.showAlertDialog("Очистить", "Вы точно хотите удалить всю историю замеров?", "Да", "Нет") {
                if (it) EventBus.send(ComplexPageHandler.CleanAllHistory())
            }
            // Returning true consumes the long press, so the plain click listener does not also
            // fire.
            true
        }

        // Render the current value right away, then re-render on every store emission
        val complexStore = ComplexPageState.store
        val complexValue = complexStore.value
        // The flag starts false and nothing here sets it true, so the check below always passes
        // and every emission calls update().
        val complexFirstStart = AtomicBoolean(false)
        if (complexValue != null) update()
        viewLifecycleOwner.lifecycleScope.launch {
            // Collected in the view's lifecycle scope, so collection stops at onDestroyView and
            // update() never touches a released binding. The buffer keeps only the newest pending
            // value when redraws lag.
            complexStore.behavior.asFlow().buffer(1, BufferOverflow.DROP_OLDEST).collect {
                if (!complexFirstStart.get() || it != complexValue) update()
                if (complexFirstStart.get()) complexFirstStart.set(false)
            }
        }

        val cellsStore = CellsState.store
        val cellsValue = cellsStore.value
        val cellsFirstStart = AtomicBoolean(false)
        // update() reads both stores with !!, so this call, like the one above, needs both stores
        // to hold a value.
        if (cellsValue != null) update()
        viewLifecycleOwner.lifecycleScope.launch {
            // Cells changes redraw the whole list too, because the SIM status header row comes
            // from CellsState.
            cellsStore.behavior.asFlow().buffer(1, BufferOverflow.DROP_OLDEST).collect {
                if (!cellsFirstStart.get() || it != cellsValue) update()
                if (cellsFirstStart.get()) cellsFirstStart.set(false)
            }
        }
    }

    /**
     * Rebuilds all visible state from the two stores' current values rather than from the emitted
     * values.
     */
    private fun update() {
        val state = ComplexPageState.store.value!!
        val cellsState = CellsState.store.value!!

        // The empty check and the footer look at every session, dated or not. For example, a
        // single session with no date hides the empty text, yet the list shows only the header.
        if (state.historyData.list.isEmpty()) {
            binding.tvIsEmptyList.visibility = View.VISIBLE
            binding.lFooter.visibility = View.GONE
        }
        else {
            binding.tvIsEmptyList.visibility = View.GONE
            // The footer shows only when at least one session is selected.
            binding.lFooter.visibility = if (state.historyData.list.any { it.selected }) View.VISIBLE else View.GONE
        }

        // The send button's visibility follows the store's isSendEnable flag alone, independent of
        // the selection.
        binding.sendMeasurements.visibility = if (state.isSendEnable) View.VISIBLE else View.GONE

        // SIM status header first, then the sessions that have a date
        adapter.applyData(listOf(cellsState.simSimStatus) + state.historyData.list.filter { it.sessionDate != null })
    }
}
