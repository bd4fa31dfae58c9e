/*
 * Shows a running complex measurement: the filtered cell list under a SIM status header row, a
 * filter count badge, a call overlay, a start/stop button and an elapsed-time timer. The companion
 * `routeParams` asks for measurements to start on the event bus before it returns the route. After
 * the view is created, three coroutines watch `ComplexPageState.store` while the view is at least
 * STARTED, and each redraws its own part of the screen. The list header comes from
 * `CellsState.store`. Back presses go first to whichever child overlay is showing.
 */
package com.ixtevia.app.view.fragment.complex

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.database.entity.ComplexSessionEntity
import com.ixtevia.app.databinding.FragmentComplexRunningBinding
import com.ixtevia.app.ext.filter
import com.ixtevia.app.ext.isAirplaneModeOn
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.handlers.pages.ComplexPageHandler
import com.ixtevia.app.states.CellsState
import com.ixtevia.app.states.pages.ComplexPageState
import com.ixtevia.app.view.activity.MainActivity
import com.ixtevia.app.view.fragment.BaseFragment
import com.ixtevia.app.view.fragment.complex.instruction.ComplexInstructionFragment
import com.ixtevia.app.view.fragment.complex.start.ComplexStartFragment
import com.ixtevia.app.view.fragment.properties.PropertyHelpFragment
import com.ixtevia.app.view.renderer.MeasurementCellRenderer
import com.ixtevia.app.view.renderer.StatusHeaderRenderer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.produceIn
import kotlinx.coroutines.reactive.asFlow

class ComplexRunningFragment : BaseFragment() {
    private var _binding: FragmentComplexRunningBinding? = null

    /**
     * Valid only between `onCreateView` and `onDestroyView`. Reading it outside that window
     * throws, because `_binding` is null there.
     */
    private val binding get() = _binding!!

    companion object {
        fun routeParams(
            place: ComplexSessionEntity.PLACE,
            needShowCallDialog: Boolean
        ): RouteEvent.RouteParams {
            // Each call sends `StartMeasurementsEvent` as a side effect, so building this route
            // also requests the start of a run.
            EventBus.send(
                ComplexPageHandler.StartMeasurementsEvent(
                    place,
                    needShowCallDialog
                )
            )
            return RouteEvent.RouteParams(
                ComplexRunningFragment::class.java
            )
        }
    }

    /**
     * Holds the single ticking timer loop. Every running-state emission cancels it before
     * launching a new one, so loops never pile up.
     */
    var timerJob: Job? = null
    // Elapsed time is formatted as a date, so the zone must not shift it
    val timerFormat = SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }
    /**
     * Built once per fragment instance, so it outlives view recreation. A property click routes to
     * the help page, an expand click is sent to the page handler, and a header click opens the
     * system data roaming settings.
     */
    private val adapter = MultiTypeAdapter()
        .registerRenderer(MeasurementCellRenderer().apply {
            clickToProperty = {
                EventBus.send(RouteEvent.Add(PropertyHelpFragment.routeParams(it)))
            }
            clickExpanable = {
                EventBus.send(ComplexPageHandler.ExpanableCellEvent(it))
            }
        })
        .registerRenderer(StatusHeaderRenderer().apply {
            clickListener = {
                startActivity(Intent(Settings.ACTION_DATA_ROAMING_SETTINGS))
            }
        })

    override val menuIsShow = true
    override val menuItemId = R.id.page_3

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentComplexRunningBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.header.tvHeaderTitle.text = "Комплексные замеры"
        binding.header.btnBurger.setOnClickListener {
            (activity as MainActivity).showBurgerMenu(true)
        }

        binding.rvComplex.layoutManager = LinearLayoutManager(
            context,
            RecyclerView.VERTICAL,
            false
        )
        binding.rvComplex.adapter = adapter
        // Without an animator, each `applyData` on every state emission swaps the rows in place
        // without animating them.
        binding.rvComplex.itemAnimator = null

        binding.btFilter.setOnClickListener {
            lifecycleScope.launch { lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                EventBus.send(RouteEvent.Add(FilterFragment.routeParams()))
            } }
        }
        binding.historyMeasurements.setOnClickListener {
            GlobalScope.launch {
                // The session id is read before the reset is sent, so the history page gets the
                // session that was running. It is null when no run data exists.
                val id = ComplexPageState.store.value!!.runningData?.sessionId
                // The stack is replaced only after `sendAwait` returns.
                EventBus.sendAwait(ComplexPageHandler.ResetComplexRun())
                EventBus.send(
                    RouteEvent.ReplaceStack(
                        listOf(
                            ComplexInstructionFragment.routeParams(),
                            ComplexHistoryFragment.routeParams(id)
                        )
                    )
                )
            }
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Counts the checked filters and passes on only changes of that count. For
                // example, 3 checked filters show "3", and 0 clears the badge instead of showing
                // "0".
                ComplexPageState.store.behavior
                    .map {
                        it.filter.allFilters.count { f -> f.checked }
                    }
                    .distinctUntilChanged()
                    .asFlow()
                    .produceIn(this)
                    .consumeEach { size ->
                        if (size != 0) binding.tvFilterCount.text = size.toString()
                        else binding.tvFilterCount.text = ""
                    }
            }
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Compares only `needShowCallDialog`, so other state changes pass through without
                // touching the overlay. `reset()` therefore runs only when the flag becomes true
                // (or on the first emission of each collection), not on every update.
                ComplexPageState.store.behavior
                    .distinctUntilChanged { t1, t2 ->
                        t1.needShowCallDialog == t2.needShowCallDialog
                    }
                    .asFlow()
                    .produceIn(this)
                    .consumeEach { state ->
                        if (state.needShowCallDialog) {
                            binding.apply {
                                fNeedcall.visibility = View.VISIBLE
                                frNeedcall.visibility = View.VISIBLE
                                (frNeedcall.getFragment<Fragment>() as? NeedCallFragment)?.reset()
                            }
                        } else {
                            binding.apply {
                                fNeedcall.visibility = View.GONE
                                frNeedcall.visibility = View.GONE
                            }
                        }
                    }
            }
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Not de-duplicated, so every store emission rebuilds the list and re-arms the
                // button and timer.
                ComplexPageState.store.behavior
                    .asFlow()
                    .produceIn(this)
                    .consumeEach { state ->
                        if (state.complexServiceIsRunning) {
                            // With airplane mode on, the list is empty and the message explains
                            // why. Otherwise `sortedBy { !isActive }` puts active cells first,
                            // because false sorts before true, and the stable sort keeps the
                            // original order within each group. The state's filter is applied
                            // after sorting.
                            val source = when {
                                context != null && context!!.isAirplaneModeOn() -> {
                                    binding.tvEmptyList.text = "Активирован авиарежим"
                                    listOf()
                                }
                                else -> {
                                    binding.tvEmptyList.text =
                                        "Нет данных для отображения при текущих настройках фильтра"
                                    (state.runningData?.list ?: listOf())
                                        .sortedBy { !it.cellEntity.isActive }
                                        .filter { cellInfo ->
                                            cellInfo.cellEntity.filter(state.filter)
                                        }
                                }
                            }
                            val displayState = CellsState.store.value!!
                            // The SIM status row always comes first, so the adapter is never
                            // empty. For that reason the empty-text visibility is decided from
                            // `source`, not from the adapter's item count.
                            adapter.applyData(
                                listOf(displayState.simSimStatus, *source.toTypedArray())
                            )
                            if (source.isNotEmpty()) binding.tvEmptyList.visibility = View.GONE
                            else binding.tvEmptyList.visibility = View.VISIBLE
                        } else {
                            adapter.applyData(listOf(CellsState.store.value!!.simSimStatus))
                            binding.tvEmptyList.visibility = View.VISIBLE
                            binding.tvEmptyList.text = "Нет данных для отображения"
                        }
                        if (state.complexServiceIsRunning) {
                            binding.btStop.setImageResource(R.drawable.ic_stop)
                            binding.btStop.setOnClickListener {
                                EventBus.send(ComplexPageHandler.StopMeasurementsEvent())
                            }
                            // Cancels the loop from the previous emission before starting a fresh
                            // one.
                            timerJob?.cancel()
                            timerJob = lifecycleScope.launch {
                                // Ticks only while the fragment is RESUMED and starts again on
                                // each resume. The start time is read from the store on every
                                // tick.
                                lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                                    while (true) {
                                        // With no start date, this return ends only the current
                                        // block. The loop starts again on the next resume.
                                        val start = ComplexPageState.store.value!!.runningData?.startDate ?: return@repeatOnLifecycle
                                        val duration = System.currentTimeMillis() - start
                                        // Elapsed milliseconds are formatted as a UTC time. For
                                        // example, a run that started 90,500 ms ago shows "01:30".
                                        // The pattern has no hour field, so after 59:59 the
                                        // minutes wrap back to 00.
                                        binding.tvTimer.text = timerFormat.format(Date(duration))
                                        delay(1000)
                                    }
                                }
                            }
                            binding.tvTimer.visibility = View.VISIBLE
                        } else {
                            timerJob?.cancel()
                            binding.btStop.setImageResource(R.drawable.ic_start)
                            // Start does not send an event. It pushes a copy of the state with
                            // `isStart = true` into the store, for whatever observes that flag.
                            binding.btStop.setOnClickListener {
                                ComplexPageState.store.onNext(
                                    ComplexPageState.store.value!!.copy(isStart = true)
                                )
                            }
                            binding.tvTimer.visibility = View.GONE
                        }
                    }
            }
        }
    }

    /**
     * Returns false when an overlay took the back press, and true to let the caller handle it. The
     * call overlay is checked before the start overlay, so if both are visible, only the call
     * overlay gets `back()`.
     */
    override suspend fun acceptBack(): Boolean = when {
        binding.fNeedcall.visibility == View.VISIBLE -> {
            (binding.frNeedcall.getFragment<Fragment>() as? NeedCallFragment)?.back()
            false
        }
        binding.fStartRunning.visibility == View.VISIBLE -> {
            (binding.frStartRunning.getFragment<Fragment>() as? ComplexStartFragment)?.back()
            false
        }
        else -> true
    }
}
