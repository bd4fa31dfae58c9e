/*
 * Shows one saved session whose id comes from the arguments. routeParams both builds the route and
 * sends LoadHistoryDetails, so loading starts before the screen is even created. The screen then
 * binds ComplexPageState while started and shows only data whose session id matches. The detail
 * buttons are set up by loadDetailButtons on the view's scope, and "Отправить" starts
 * sendMeasurementsWhenStarted. Cell taps open parameter help or send an expand event flagged as
 * history.
 */
package com.ixtevia.app.view.fragment.complex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.databinding.FragmentComplexHistoryDBinding
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.handlers.pages.ComplexPageHandler
import com.ixtevia.app.states.pages.ComplexPageState
import com.ixtevia.app.view.activity.MainActivity
import com.ixtevia.app.view.fragment.BaseFragment
import com.ixtevia.app.view.fragment.properties.PropertyHelpFragment
import com.ixtevia.app.view.renderer.MeasurementCellRenderer
import com.ixtevia.app.view.renderer.TimeSeparatorRenderer
import kotlinx.coroutines.launch

/**
 * One saved measurement session: its cells tick by tick under time separators, "Подробнее" to the
 * result (non-partner sessions with at least 3 stages) and "Отправить" to the send screen.
 */
class ComplexHistoryDetailFragment : BaseFragment() {
    companion object {
        /**
         * Every call sends a load event, even if the returned route is never used.
         */
        fun routeParams(sessionID: Int): RouteEvent.RouteParams {
            // The cells are loaded into ComplexPageState.currentSessionData while the screen opens.
            EventBus.send(ComplexPageHandler.LoadHistoryDetails(sessionID))
            return RouteEvent.RouteParams(
                ComplexHistoryDetailFragment::class.java,
                Bundle().apply { putInt("sessionId", sessionID) }
            )
        }
    }

    private var _binding: FragmentComplexHistoryDBinding? = null
    internal val binding: FragmentComplexHistoryDBinding
        get() = _binding!!

    /**
     * Created with the fragment, so its renderers and data survive a rebuilt view.
     */
    private val adapter = MultiTypeAdapter()
        .registerRenderer(MeasurementCellRenderer().apply {
            clickToProperty = {
                EventBus.send(RouteEvent.Add(PropertyHelpFragment.routeParams(it)))
            }
            // Expansion is sent through ComplexPageHandler with history set to true, and is not
            // toggled in the adapter itself.
            clickExpanable = {
                EventBus.send(ComplexPageHandler.ExpanableCellEvent(it, history = true))
            }
        })
        .registerRenderer(TimeSeparatorRenderer())

    override val menuIsShow: Boolean = true
    /**
     * Keeps page_3 marked, the same item the send screen uses.
     */
    override val menuItemId: Int = R.id.page_3

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentComplexHistoryDBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws when there are no arguments, and a missing key reads as 0.
        // Routes built by routeParams always carry the key.
        val sessionId = requireArguments().getInt("sessionId")

        binding.header.tvHeaderTitle.text = "История замеров"
        binding.header.ivBack.visibility = View.VISIBLE
        binding.header.ivBack.setOnClickListener { activity?.onBackPressed() }
        binding.header.btnBurger.setOnClickListener {
            (activity as MainActivity).showBurgerMenu(true)
        }

        binding.rvHistoryD.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.rvHistoryD.adapter = adapter

        binding.btnSend.setOnClickListener {
            // Launched on the view's scope, so leaving the screen cancels a send in progress.
            viewLifecycleOwner.lifecycleScope.launch { sendMeasurementsWhenStarted() }
        }
        viewLifecycleOwner.lifecycleScope.launch { loadDetailButtons(sessionId) }

        // Only the cells of this session are shown; another session's data left in the state is
        // skipped until LoadHistoryDetails replaces it.
        ComplexPageState.store.bindFlowWhenStarted(viewLifecycleOwner.lifecycleScope) { state ->
            val data = state.currentSessionData?.takeIf { it.sessionId == sessionId }
            // Example: opened for session 12 while the state still holds session 7, the list stays
            // empty until session 12's data arrives.
            adapter.applyData(data?.list ?: emptyList())
        }
    }
}
