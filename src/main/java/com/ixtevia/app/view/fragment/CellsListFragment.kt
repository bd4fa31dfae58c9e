/*
 * Shows CellsState as a list: each new state goes to render, which either hands the cells straight
 * to the adapter or folds them into one text item. The checkboxes and refresh icon only send
 * events on EventBus; apart from the all-in-one toggle, the list changes only through new
 * CellsState values. The binding exists only between onCreateView and onDestroyView.
 */
package com.ixtevia.app.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.databinding.FragmentCellsListBinding
import com.ixtevia.app.databinding.RawCellItemBinding
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.handlers.cells.CellsConfigEvent
import com.ixtevia.app.handlers.cells.RefreshEvent
import com.ixtevia.app.states.CellsState
import com.ixtevia.app.states.models.SimpleCellEntity
import com.ixtevia.app.view.fragment.properties.PropertyHelpFragment

/**
 * The hidden "Сырые данные" screen: the raw readings of every cell CellsState holds, one row per
 * cell (a tap opens CellInfoFragment) or all in one text. The auto-update box switches the cells
 * service's 3-second refresh (CellsConfigEvent); the refresh button asks for one reading.
 */
class CellsListFragment : BaseFragment() {

    companion object {
        /**
         * The route carries no arguments.
         */
        fun routeParams() = RouteEvent.RouteParams(CellsListFragment::class.java)
    }

    private var _binding: FragmentCellsListBinding? = null
    private val binding get() = _binding!!

    /**
     * lazy ties the adapter to the fragment rather than its view, so it is reused when the view is
     * recreated.
     */
    private val adapter by lazy { MultiTypeAdapter().registerRenderer(RawCellRenderer()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentCellsListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view is not held after this point.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvRoot.layoutManager = LinearLayoutManager(requireContext())
        binding.rvRoot.adapter = adapter
        // The box is set before its listener is attached, so restoring it sends no
        // CellsConfigEvent; with no state yet it starts unchecked.
        binding.cbAutoUpdate.isChecked = CellsState.store.value?.cellsServiceConfigEntity?.autoUpdate == true
        binding.cbAutoUpdate.setOnCheckedChangeListener { _, checked ->
            EventBus.send(CellsConfigEvent.SetAutoUpdate(checked))
        }
        // Toggling re-renders from the current value at once instead of waiting for a new one.
        binding.cbAllInOne.setOnCheckedChangeListener { _, _ -> CellsState.store.value?.let { render(it) } }
        binding.ivRefresh.setOnClickListener { EventBus.send(RefreshEvent()) }
        binding.ivHelp.setOnClickListener { EventBus.send(RouteEvent.Add(PropertyHelpFragment.routeParams())) }
        // Runs in the view's lifecycle scope, so the subscription ends with the view.
        CellsState.store.bindFlowWhenStarted(viewLifecycleOwner.lifecycleScope) { render(it) }
    }

    private fun render(state: CellsState) {
        val cells = state.simpleCellEntities
        adapter.setData(
            if (binding.cbAllInOne.isChecked) {
                // The joined entry uses id -1, which RawCellRenderer treats as the all-in-one
                // item; its other fields keep their defaults. Example: cells A with raw "x" and B
                // with "y" give "A\nx\n\nB\ny".
                listOf(SimpleCellEntity(id = -1, name = "", rawData = cells.joinToString("\n\n") { "${it.name}\n${it.rawData}" }))
            } else cells
        )
    }

    private class RawCellRenderer : MultiTypeAdapter.Renderer<SimpleCellEntity>() {
        override fun createViewHolder(parent: ViewGroup): MultiTypeAdapter.MultiTypeViewHolder =
            MultiTypeAdapter.MultiTypeViewHolder(RawCellItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).root)

        override fun bindItem(viewHolder: MultiTypeAdapter.MultiTypeViewHolder, model: SimpleCellEntity) {
            // Binds to the recycled item view each time instead of keeping a binding in the
            // holder.
            val binding = RawCellItemBinding.bind(viewHolder.itemView)
            if (model.id == -1) {
                binding.tvName.text = model.rawData
                // The listener is cleared because holders are reused: a row that earlier showed a
                // cell would otherwise still open it.
                viewHolder.itemView.setOnClickListener(null)
            } else {
                // A single cell shows its name and db; a tap opens CellInfoFragment for that id.
                binding.tvName.text = "${model.name}, ${model.db} dBm"
                viewHolder.itemView.setOnClickListener { EventBus.send(RouteEvent.Add(CellInfoFragment.routeParams(model.id))) }
            }
        }
    }
}
