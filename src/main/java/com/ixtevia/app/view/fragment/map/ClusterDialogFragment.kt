/*
 * Shows the stations of one map cluster in a dismissable dialog list. init puts the stations in
 * the fragment's arguments as an ArrayList, so they are saved and restored along with the
 * fragment. onViewCreated reads them back and turns each into a CellAdapterItem. A tapped row goes
 * to the listener kept in the companion, so setClickListener must be called before rows are
 * tapped, and that listener outlives any one dialog. The view binding is only valid between
 * onCreateView and onDestroyView.
 */
package com.ixtevia.app.view.fragment.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.databinding.FragmentClusterDialogBinding
import com.ixtevia.app.ext.frq
import com.ixtevia.app.ext.getOperatorName
import com.ixtevia.app.states.pages.MapPageState

/**
 * The stations of one cluster of the Google map as a list; tapping a station hands it to the
 * listener set with [setClickListener].
 */
class ClusterDialogFragment : DialogFragment() {
    private var _binding: FragmentClusterDialogBinding? = null
    /**
     * Throws if read outside the onCreateView to onDestroyView window, because _binding is null
     * there.
     */
    private val binding get() = _binding!!
    /**
     * Read from the arguments on every access, so a recreated dialog gets the same stations back.
     * A missing entry, or one of another type, gives an empty list and an empty dialog.
     */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    private val stations: List<MapPageState.CellToMap>
        get() = arguments?.getSerializable("stations") as? List<MapPageState.CellToMap> ?: emptyList()

    companion object {
        // Held in the companion, so one listener serves every instance of the dialog, including
        // one the system recreates.
        private var clickListener: ((CellItemRenderer.CellAdapterItem) -> Unit)? = null

        fun setClickListener(listener: (CellItemRenderer.CellAdapterItem) -> Unit) {
            clickListener = listener
        }

        // Copied into an ArrayList, which is Serializable, so bundleOf stores it as a serializable
        // value. CellToMap is Serializable too.
        fun init(stations: MutableList<MapPageState.CellToMap>) =
            ClusterDialogFragment().apply { arguments = bundleOf("stations" to ArrayList(stations)) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentClusterDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivExit.setOnClickListener { dismiss() }
        binding.rvStations.layoutManager = LinearLayoutManager(requireContext())
        // The renderer's click looks up the companion listener at tap time, so a listener set
        // after the dialog is shown is still used.
        val adapter = MultiTypeAdapter().registerRenderer(
            CellItemRenderer().apply { clickListener = { ClusterDialogFragment.clickListener?.invoke(it) } }
        )
        binding.rvStations.adapter = adapter
        // A null cid shows as "0", and a null lac or radio shows as empty text. The frequency
        // comes from the first entry of uniqCells, or is null when the station has no cells.
        adapter.setData(stations.map {
            CellItemRenderer.CellAdapterItem(
                cid = it.cid ?: "0",
                operatorName = it.getOperatorName(),
                tac = it.lac ?: "",
                type = it.formatRadio() ?: "",
                frq = it.uniqCells.firstOrNull()?.frq,
                cellToMap = it,
            )
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment doesn't keep holding the destroyed view hierarchy.
        _binding = null
    }
}
