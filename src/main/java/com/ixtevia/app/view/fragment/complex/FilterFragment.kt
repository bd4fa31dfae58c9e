/*
 * Edits the live-run filter held in ComplexPageState. On open it asks ComplexFilterHandler to
 * refresh the lists, then shows whatever the state holds, grouped under titles. Taps send
 * SelectFilter, and the redraw comes back through the bound state. openedWith is captured when the
 * fragment object is built, and saved is set only by "Сохранить". acceptBack uses the two to keep
 * or roll back the changes on any way out.
 */
package com.ixtevia.app.view.fragment.complex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.databinding.FragmentComplexFilterBinding
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.handlers.pages.ComplexFilterHandler
import com.ixtevia.app.states.pages.ComplexPageState
import com.ixtevia.app.view.activity.MainActivity
import com.ixtevia.app.view.fragment.BaseFragment
import com.ixtevia.app.view.renderer.ComplexFilterAdapterItem
import com.ixtevia.app.view.renderer.ComplexFilterRenderer
import com.ixtevia.app.view.renderer.ComplexFilterTitleAdapterItem
import com.ixtevia.app.view.renderer.ComplexFilterTitleRenderer
import kotlinx.coroutines.launch

/**
 * The filter of the live run list (ComplexRunningFragment): operators seen in the measurements,
 * cell types and frequencies. A tap toggles an item in ComplexPageState at once; leaving without
 * "Сохранить" puts back the filter the screen was opened with (none: the filter is reset).
 */
class FilterFragment : BaseFragment() {

    private var _binding: FragmentComplexFilterBinding? = null
    private val binding get() = _binding!!

    override val menuIsShow = true

    /** The filter as it was when the screen opened. */
    private val openedWith = ComplexPageState.store.value!!.filter.allFilters
    /**
     * Any way back other than the save button leaves this false.
     */
    private var saved = false

    private val adapter = MultiTypeAdapter().registerRenderer(
        ComplexFilterTitleRenderer(),
        ComplexFilterRenderer().apply {
            // The item is not changed locally; its new checked state comes back through the store.
            clickListener = { EventBus.send(ComplexFilterHandler.SelectFilter(it)) }
        },
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentComplexFilterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.header.tvHeaderTitle.text = "Фильтр"
        binding.header.btnBurger.setOnClickListener { (activity as MainActivity).showBurgerMenu(true) }
        binding.rvFilter.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding.rvFilter.adapter = adapter
        binding.btnSave.setOnClickListener {
            saved = true
            activity?.onBackPressed()
        }
        // The lists are rebuilt from the measurements in the database, keeping the checked items.
        lifecycleScope.launch { runCatching { EventBus.sendAwait(ComplexFilterHandler.UpdateFilters()) } }
        ComplexPageState.store.bindFlowWhenStarted(viewLifecycleOwner.lifecycleScope) { adapter.applyData(items(it.filter)) }
    }

    /**
     * Groups with no entries are dropped together with their title. Example: with no frequencies,
     * the list is "Оператор" and its items, then "Стандарт" and its items, and no "Частота" title
     * appears.
     */
    private fun items(filter: ComplexPageState.Filter): List<MultiTypeAdapter.AdapterItem> =
        listOf(
            "Оператор" to filter.operatorFilter,
            "Стандарт" to filter.typeFilter,
            "Частота" to filter.frequencyRange,
        ).filter { it.second.isNotEmpty() }
            .flatMap { (title, list) -> listOf(ComplexFilterTitleAdapterItem(title)) + list }

    /**
     * Example: opened with nothing checked, two items checked, then back: ResetFilter clears them.
     * Opened with one item checked: SetFilters restores exactly openedWith.
     */
    override suspend fun acceptBack(): Boolean {
        if (!saved) {
            EventBus.send(
                if (openedWith.none { it.checked }) ComplexFilterHandler.ResetFilter()
                else ComplexFilterHandler.SetFilters(openedWith)
            )
        }
        return super.acceptBack()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        fun routeParams() = RouteEvent.RouteParams(FilterFragment::class.java)
    }
}
