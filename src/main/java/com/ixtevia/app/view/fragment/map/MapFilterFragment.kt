/*
 * Shows an editable copy of the map filter list and sends the chosen list back to the map handler
 * when the screen is left. The copy lives in a BehaviorProcessor seeded from the current map page
 * state. Tapping a filter row emits a new list with that row's checked flag flipped, and the
 * adapter redraws from each emission. Save captures the current list into applyFilter and goes
 * back. acceptBack sends UpdateFilter with applyFilter on every back, so leaving without Save
 * sends the list as it was when the fragment was created.
 */
package com.ixtevia.app.view.fragment.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.databinding.MapFilterFragmentBinding
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.handlers.pages.MapPageHandler
import com.ixtevia.app.states.pages.MapPageState
import com.ixtevia.app.view.activity.MainActivity
import com.ixtevia.app.view.fragment.BaseFragment
import com.ixtevia.app.view.renderer.ComplexFilterAdapterItem
import com.ixtevia.app.view.renderer.ComplexFilterRenderer
import com.ixtevia.app.view.renderer.ComplexFilterTitleRenderer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.processors.BehaviorProcessor

class MapFilterFragment : BaseFragment() {

    private var _binding: MapFilterFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Reading it outside that span throws.
     */
    private val binding get() = _binding!!

    companion object {
        fun init(): RouteEvent.RouteParams {
            return RouteEvent.RouteParams(
                fragment = MapFilterFragment::class.java,
            )
        }
    }

    private val adapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            val title = ComplexFilterTitleRenderer()

            val complexFilterRenderer = ComplexFilterRenderer().apply {
                // The whole list is replaced rather than mutated, so distinctUntilChanged
                // downstream sees a new value. Every complex item whose name matches becomes a
                // toggled copy of the clicked item, and all other items pass through unchanged.
                clickListener = {
                    localState.onNext(localState.value!!.map { item ->
                        if (item is ComplexFilterAdapterItem && item.name == it.name) {
                            it.copy(checked = !it.checked)
                        } else {
                            item
                        }
                    })
                }
            }
            registerRenderer(title, complexFilterRenderer)
        }
    }
    /**
     * Created with the fragment, so the map page store must already hold a value at construction
     * time or the !! throws.
     */
    private val localState = BehaviorProcessor.createDefault<List<MultiTypeAdapter.AdapterItem>>(
        MapPageState.store.value!!.filter
    )

    /**
     * Holds only ComplexFilterAdapterItem entries. Title rows are dropped.
     */
    private var applyFilter = localState.value!!.filterIsInstance<ComplexFilterAdapterItem>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = MapFilterFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.rvFilter.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding.rvFilter.adapter = adapter

        binding.header.btnBurger.setOnClickListener {
            (activity as MainActivity).showBurgerMenu(true)
        }

        binding.btnSave.setOnClickListener {
            applyFilter = localState.value!!.filterIsInstance<ComplexFilterAdapterItem>()
            activity?.onBackPressed()
        }

        // onBackpressureLatest keeps only the newest list if the UI thread lags.
        // distinctUntilChanged skips a list equal to the one just shown.
        localState.onBackpressureLatest().distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                adapter.applyData(it)
            }.addTo(compositeDisposable)
    }

    override fun onDestroyView() {
        // This ends the list subscription with the view. onViewCreated subscribes again if the
        // view is recreated, and the processor replays its latest list.
        compositeDisposable.clear()
        super.onDestroyView()
        _binding = null
    }

    override suspend fun acceptBack(): Boolean {
        // This runs on every back navigation, not only after Save.
        EventBus.send(MapPageHandler.UpdateFilter(applyFilter))
        return super.acceptBack()
    }
}
