/*
 * Shows the Lite monitor as one list: a SIM status header followed by the active cells from
 * LitePageState. The list sits behind a permission and location gate, and a footer offers three
 * actions. Once the view exists, each state emission rebuilds the adapter data with the header
 * first. updatePermissionsState runs on every start and after each permission request, and decides
 * whether a gate container or the list is visible. The footer either saves the current measurement
 * and opens its history, opens support behind a connection and sign-in check, or replaces the main
 * route with the Pro screen.
 */
package com.ixtevia.app.view.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixtevia.app.App
import com.ixtevia.app.CheckAuthDialogFragment
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.databinding.FragmentLiteBinding
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.handlers.pages.LitePageHandler
import com.ixtevia.app.states.InternetState
import com.ixtevia.app.states.PartnershipAuthState
import com.ixtevia.app.states.pages.LitePageState
import com.ixtevia.app.view.activity.MainActivity
import com.ixtevia.app.view.activity.showAlertDialog
import com.ixtevia.app.view.fragment.burger_menu.CheckAuthListener
import com.ixtevia.app.view.fragment.burger_menu.PartnershipAuthDialogFragment
import com.ixtevia.app.view.fragment.complex.ComplexHistoryFragment
import com.ixtevia.app.view.fragment.properties.PropertyHelpFragment
import com.ixtevia.app.view.renderer.LiteCellRenderer
import com.ixtevia.app.view.renderer.StatusHeaderRenderer
import kotlinx.coroutines.launch

/**
 * The Lite monitor (page_1), the root of the main route stack: the SIM status header, then the
 * active cells of LitePageState (LitePageHandler keeps them from CellsState).
 */
class LiteFragment : BaseFragment(), CheckAuthListener {
    /**
     * Set only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: FragmentLiteBinding? = null
    private val binding get() = _binding!!

    /**
     * All three must be granted before the cell list is shown.
     */
    private val permissions = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    /**
     * Registered as a field so it exists before the fragment starts, as the activity-result API
     * requires. The result map is ignored: the gate is recomputed from the actual grants, so a
     * partial grant still keeps the list hidden.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { updatePermissionsState() }

    override val menuIsShow: Boolean = true
    override val menuItemId: Int = R.id.page_1

    /**
     * Created lazily on its first use in onViewCreated and then kept for the fragment's whole
     * life, so a rebuilt view reuses the same adapter and renderers.
     */
    internal val adapter by lazy {
        MultiTypeAdapter()
            .registerRenderer(StatusHeaderRenderer().apply {
                clickListener = { startActivity(Intent(Settings.ACTION_DATA_ROAMING_SETTINGS)) }
            })
            .registerRenderer(LiteCellRenderer().apply {
                // A tap on a cell parameter pushes that parameter's help screen onto the route
                // stack.
                clickToProperty = { property ->
                    EventBus.send(RouteEvent.Add(PropertyHelpFragment.routeParams(property)))
                }
            })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentLiteBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            header.tvHeaderTitle.text = "Мониторинг Lite"
            footer.switchMode.text = "Перейти в\nрежим Pro"
            header.btnBurger.setOnClickListener { (activity as MainActivity).showBurgerMenu(true) }

            rvLite.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            rvLite.adapter = adapter

            // The save request is awaited on the view's scope, so a reply that arrives after the
            // view is gone is dropped along with the coroutine. A Result opens the history of the
            // saved session by its id. An error shows its message, or a generic one when the
            // message is null. Any other reply does nothing.
            footer.sendMeasurements.setOnClickListener { button ->
                sendAnalytics(button)
                viewLifecycleOwner.lifecycleScope.launch {
                    when (val event = EventBus.sendAwait(LitePageHandler.SaveToHistoryEvent())) {
                        is LitePageHandler.SaveToHistoryEvent.Result ->
                            EventBus.send(RouteEvent.Add(ComplexHistoryFragment.routeParams(event.sessionId)))

                        is EventBus.Event.Error -> activity?.showAlertDialog(
                            message = event.throwable.message ?: "Ошибка",
                            actionMessage = "Хорошо"
                        )

                        else -> Unit
                    }
                }
            }
            footer.sendFeedback.setOnClickListener { button ->
                sendAnalytics(button)
                // The test is == false, so a null store value or an unknown connection counts as
                // online and falls through to the sign-in check.
                if (InternetState.store.value?.internetConnection == false) {
                    activity?.showAlertDialog(
                        message = "У вас проблемы с подключением в интернету.",
                        actionMessage = "Хорошо"
                    )
                } else if (PartnershipAuthState.store.value?.isAuth == true) {
                    CommunicationSpecFragment.dialog.show(parentFragmentManager, "2")
                } else {
                    // This fragment is passed as the listener, and the dialog's answer comes back
                    // through openDialog.
                    CheckAuthDialogFragment.getDialog(this@LiteFragment).show(childFragmentManager, "3")
                }
            }
            footer.switchMode.setOnClickListener { button ->
                sendAnalytics(button)
                // Uses Replace on the MAIN tag, unlike the Add used by every other navigation on
                // this screen.
                EventBus.send(RouteEvent.Replace(ProFragment.routeParams(), RouteEvent.Tag.MAIN))
            }

            // The launcher callback re-evaluates the gate when the system dialog returns.
            permissionsButton.setOnClickListener { permissionLauncher.launch(permissions) }
            // Location switched on here is picked up by onStart when the user comes back.
            locationButton.setOnClickListener {
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
        }

        // Bound to the view's scope, so it stops with the view. Example: a header plus three cells
        // gives four items, with the header at index 0.
        LitePageState.store.bindFlow(viewLifecycleOwner.lifecycleScope) { state ->
            adapter.applyData(listOf(state.simSimStatus) + state.list)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on the first display and on every return from settings or another app, where grants
        // or providers may have changed.
        updatePermissionsState()
    }

    private fun sendAnalytics(button: View) {
        // The event label is the tapped button's text. Nothing is sent when the app instance or
        // its analytics is null.
        App.instance?.appAnalytics?.sendEventYandex("Мониторинг Lite", (button as AppCompatButton).text.toString())
    }

    /**
     * Called with the result of the auth check, as on the Pro screen.
     */
    override fun openDialog(status: Boolean) {
        // true means the partner is signed in, so support opens directly. false asks the user to
        // confirm the phone, and only an accepting answer opens PartnershipAuthDialogFragment,
        // which reports back here again.
        if (status) {
            CommunicationSpecFragment.dialog.show(parentFragmentManager, "2")
        } else {
            activity?.showAlertDialog(
                message = "Для связи с тех поддержкой вам нужно подтвердить номер телефона.",
                actionMessage = "Хорошо"
            ) { isUp ->
                if (isUp) PartnershipAuthDialogFragment.getDialog(this).show(childFragmentManager, "1")
            }
        }
    }

    /**
     * Missing permissions come first, then disabled location; the list shows only when both are fine.
     */
    private fun updatePermissionsState() {
        // Example: all granted, GPS off, network on: locationOn is true, both containers are gone
        // and the list shows. Any permission missing: only the permissions container shows,
        // whatever the location state.
        val granted = permissions.all {
            ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
        }
        val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Either provider being enabled counts as location on.
        val locationOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        with(binding) {
            permissionsContainer.visibility = if (!granted) View.VISIBLE else View.GONE
            locationContainer.visibility = if (granted && !locationOn) View.VISIBLE else View.GONE
            rvLite.visibility = if (granted && locationOn) View.VISIBLE else View.GONE
        }
    }

    companion object {
        /**
         * The route carries only the class and no arguments.
         */
        fun routeParams(): RouteEvent.RouteParams = RouteEvent.RouteParams(LiteFragment::class.java)
    }
}
