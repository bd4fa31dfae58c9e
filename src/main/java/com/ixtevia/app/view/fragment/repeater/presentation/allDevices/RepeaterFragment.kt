/*
 * The list shows the repeater map from the page-state store. The screen asks the handler to load
 * REPEATERS from the database, then redraws the adapter on each state the store emits while the
 * screen is started. Each row's callbacks come from a lazily built renderer. They lead to the
 * details screen, a BLE reconnect, a confirmed delete, the edit screen or the clipboard. The BLE
 * controller is fetched lazily from the application context; when it is null, connect and
 * disconnect do nothing.
 */
package com.ixtevia.app.view.fragment.repeater.presentation.allDevices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixtevia.app.App
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.databinding.FragmentRepeaterBinding
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.handlers.pages.RepeaterPageHandler
import com.ixtevia.app.states.pages.RepeaterPageState
import com.ixtevia.app.view.activity.MainActivity
import com.ixtevia.app.view.activity.showAlertDialog
import com.ixtevia.app.view.fragment.BaseFragment
import com.ixtevia.app.view.fragment.repeater.bleController.BleController
import com.ixtevia.app.view.fragment.repeater.presentation.EditRepeaterDataFragment
import com.ixtevia.app.view.fragment.repeater.presentation.RepeaterDetailsFragment
import com.ixtevia.app.view.fragment.repeater.presentation.RepeaterReferenceFragment
import com.ixtevia.app.view.fragment.repeater.presentation.networkDevice.NetworkDevicesFragment
import com.ixtevia.app.view.renderer.RepeaterCellRenderer

/**
 * "Мои репитеры": the repeaters stored in REPEATERS, each with open, connect, delete, edit and copy
 * of its location; the footer leads to the search for a new repeater.
 */
class RepeaterFragment : BaseFragment() {

    override val menuIsShow: Boolean = true
    override val menuItemId: Int = R.id.page_6

    private var _binding: FragmentRepeaterBinding? = null
    private val binding get() = _binding!!

    /**
     * Evaluated once, on first use, and kept for this fragment instance, even when the result is
     * null.
     */
    private val bleController by lazy { context?.applicationContext?.let { BleController.getBleController(it) } }

    /**
     * Built once per fragment and reused across view recreations. The row callbacks therefore
     * capture the fragment, not a particular view.
     */
    private val adapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().registerRenderer(
            RepeaterCellRenderer().apply {
                clickToItem = { name, coordinate, address -> openRepeater(name, coordinate, address) }
                // Nothing happens when the controller is null.
                clickToConnect = { address -> bleController?.connectAgainDevice(address) }
                clickToDelete = { address -> confirmDelete(address) }
                clickToEditDataScreen = { name, location, address ->
                    address?.let {
                        EventBus.send(
                            RouteEvent.Add(
                                EditRepeaterDataFragment.routeParams(name ?: "", location ?: "", it, fromDetailsScreen = false)
                            )
                        )
                    }
                }
                clickToClipboard = { clickToClipboard(it) }
            }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRepeaterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.header.tvHeaderTitle.text = "Мои репитеры"
        binding.header.btnBurger.setOnClickListener {
            (activity as MainActivity).showBurgerMenu(true)
        }
        binding.rvRepeaterList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.rvRepeaterList.adapter = adapter
        // Rows are swapped without animation each time setData replaces them.
        binding.rvRepeaterList.itemAnimator = null

        binding.referenceTv.setOnClickListener {
            EventBus.send(RouteEvent.Add(RepeaterReferenceFragment.routeParams()))
        }
        binding.footer.connectRepeater.setOnClickListener {
            App.instance?.appAnalytics?.sendEventYandex("Управление репитером", "Подключить репитер")
            EventBus.send(RouteEvent.Add(NetworkDevicesFragment.routeParams()))
        }

        // This only asks the handler to load. The rows appear when the store emits the loaded map.
        EventBus.send(RepeaterPageHandler.LoadRepeaterListFromDB())
        RepeaterPageState.store.bindFlowWhenStarted(lifecycleScope) { state ->
            _binding?.let {
                // Rows follow the map's iteration order. An empty map shows the empty-list hint.
                adapter.setData(state.repeaterItemMap.values.toList())
                it.llIsEmptyList.visibility = if (state.repeaterItemMap.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * The details screen follows the device store, so the repeater becomes its value first; its
     * notifications are switched on before the screen starts asking for the bands.
     */
    private fun openRepeater(name: String, coordinate: String, address: String) {
        // A repeater no longer in the store is ignored, so tapping a stale row does nothing.
        val device = RepeaterPageState.store.value?.repeaterItemMap?.get(address) ?: return
        RepeaterPageState.RepeaterBleDevices.store.onNext(device)
        bleController?.setNotify(address)
        EventBus.send(RouteEvent.Add(RepeaterDetailsFragment.routeParams(name, coordinate, address)))
    }

    private fun confirmDelete(address: String) {
        activity?.showAlertDialog(
            message = "Удалить репитер из списка устройств?",
            actionMessage = "Да",
            rejectMessage = "Нет"
        ) { confirmed ->
            if (confirmed) {
                // Runs only after a "Да" answer. The list removal goes out first, then the BLE
                // link is dropped if a controller exists.
                EventBus.send(RepeaterPageHandler.RemoveToRepeaterMapList(address))
                bleController?.disconnectDevice(address)
            }
        }
    }

    companion object {
        fun routeParams() = RouteEvent.RouteParams(RepeaterFragment::class.java)
    }
}
