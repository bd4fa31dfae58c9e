/*
 * Shows the instruction page for complex measurements, switching between a regular and a partner
 * layout by role and, once the phone-state permission is held, routing to the matching steps
 * screen through EventBus. The status header is bound from the current CellsState value in onStart
 * and then rebound by a collector that lives only between onStart and onStop. The start button
 * checks the permission, then shows an explanation dialog, then either the system request through
 * permissionLauncher or a dialog pointing to app settings. isPartner is written by the role
 * collector and read by the click handlers and openStep1Fragment, so the layout, analytics label
 * and route all follow the last role seen.
 */
package com.ixtevia.app.view.fragment.complex.instruction

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.ixtevia.app.App
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.databinding.FragmentInstructionComplexBinding
import com.ixtevia.app.enums.Roles
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.states.CellsState
import com.ixtevia.app.states.pages.ComplexPageState
import com.ixtevia.app.view.activity.MainActivity
import com.ixtevia.app.view.fragment.BaseFragment
import com.ixtevia.app.view.fragment.burger_menu.BurgerMenuViewModel
import com.ixtevia.app.view.fragment.complex.steps.ComplexStepsFragment
import com.ixtevia.app.view.fragment.complex.steps.ComplexStepsPartnerFragment
import com.ixtevia.app.view.renderer.StatusHeaderRenderer
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow

class ComplexInstructionFragment : BaseFragment() {
    private var _binding: FragmentInstructionComplexBinding? = null
    /**
     * Throws if read while _binding is null, that is, before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Stays false until the role collector first runs, so a click before that uses the regular
     * route and label.
     */
    var isPartner: Boolean = false

    /**
     * Holds the header collector started in onStart so that onStop can cancel it; a new job
     * replaces it on each start.
     */
    private var cellsJob: Job? = null

    private val burgerMenuViewModel: BurgerMenuViewModel by activityViewModels()

    private val permissions: Array<String> = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) { // 29
        arrayOf(
            android.Manifest.permission.READ_PHONE_STATE,
        )
    } else {
        arrayOf(
            android.Manifest.permission.READ_PHONE_STATE,
        )
    }

    /**
     * Registered as a field initializer so it exists before the fragment is created, as
     * registerForActivityResult requires. If every permission is granted it routes on; if some are
     * denied and none of the denied ones wants a rationale, the settings dialog is shown;
     * otherwise nothing happens, e.g. one denial whose rationale flag is true.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissionsResult ->
            if (permissionsResult.values.all { it }) {
                openStep1Fragment()
            } else if (permissionsResult.filterValues { !it }.keys.none { shouldShowRequestPermissionRationale(it) }) {
                // The system will not ask again, so the user is offered app settings.
                showSettingsDialog()
            }
        }

    override val menuIsShow = true

    override val menuItemId = R.id.page_3

    /**
     * One renderer instance is reused for every bind; tapping the header opens the system data
     * roaming settings.
     */
    private val statusHeaderRenderer = StatusHeaderRenderer().apply {
        clickListener = {
            startActivity(Intent(Settings.ACTION_DATA_ROAMING_SETTINGS))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentInstructionComplexBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        configureObserver()

        val titlePage = "Комплексные замеры"
        binding.header.tvHeaderTitle.text = titlePage

        binding.header.btnBurger.setOnClickListener {
            (activity as MainActivity).showBurgerMenu(true)
        }

        // The analytics label is the optional partner prefix, the page title and a fixed suffix,
        // and the event value is the tapped button's own text.
        binding.startMeasurements.setOnClickListener { view ->

            App.instance?.appAnalytics?.sendEventYandex(
                buildString {
                    if (isPartner) append("Партнёр - ")
                    append(titlePage)
                    append(" (инструкция)")
                },
                (view as AppCompatButton).text.toString()
            )

            // With everything granted the steps screen opens at once; otherwise the user first
            // sees why the permission is needed.
            if (arePermissionsGranted()) openStep1Fragment()
            else showPermissionExplanationDialog()
        }

        binding.back.setOnClickListener { view ->
            App.instance?.appAnalytics
                ?.sendEventYandex(
                    buildString {
                        if (isPartner) append("Партнёр - ")
                        append(titlePage)
                        append(" (инструкция)")
                    },(view as AppCompatButton).text.toString())
            // Sends the same label as the start button, then leaves through the activity's back
            // handling.
            activity?.onBackPressed()
        }
    }

    override fun onStart() {
        super.onStart()

        // Snapshot of the current state; if it is null, the header is left as it was until the
        // collector delivers a value.
        val cells = CellsState.store.value
        val isStart = AtomicBoolean(false)

        cells?.let {
            statusHeaderRenderer.bindItem(
                itemView = binding.iStatusHeader.root,
                model = cells.simSimStatus,
            )
        }

        // This collector runs in the fragment's lifecycleScope, not the view's. It is started
        // on every onStart and cancelled in onStop, so its use of binding stays between
        // onCreateView and onDestroyView.
        cellsJob = lifecycleScope.launch {
            // A buffer of one with DROP_OLDEST means a slow bind only ever sees the newest pending
            // value; three emissions during one bind lead to just the last being rendered next.
            CellsState.store.behavior
                .asFlow()
                .buffer(capacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
                .collect { newVal ->
                    // On the first start the value already rendered above is skipped
                    if (!isStart.get() || newVal != cells) {
                        statusHeaderRenderer.bindItem(
                            itemView = binding.iStatusHeader.root,
                            model = newVal.simSimStatus,
                        )
                    }
                    if (isStart.get()) isStart.set(false)
                }
        }
    }

    override fun onStop() {
        // Cancelled before super.onStop so no header update arrives while the fragment is stopped.
        cellsJob?.cancel()
        cellsJob = null
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so the destroyed view hierarchy is not kept alive; any later use of
        // binding throws.
        _binding = null
    }

    private fun configureObserver() {
        lifecycleScope.launch {
            // Tied to the view lifecycle, so role collection restarts on each STARTED, stops with
            // the view, and the visibility writes only touch a live binding.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    burgerMenuViewModel.role
                        .collect {
                            // isPartner is read from getRole() rather than from the emitted
                            // value. It decides both the visible container and which steps screen
                            // openStep1Fragment opens.
                            isPartner = burgerMenuViewModel.getRole() == Roles.PARTNER
                            if (!isPartner) {
                                binding.partnerContainer.visibility = View.GONE
                                binding.regularContainer.visibility = View.VISIBLE
                            } else {
                                binding.regularContainer.visibility = View.GONE
                                binding.partnerContainer.visibility = View.VISIBLE
                            }
                        }
                }
            }
        }
    }

    /**
     * The route depends on isPartner, so it follows the role last applied by configureObserver.
     */
    private fun openStep1Fragment() {
        if (!isPartner) {
            EventBus.send(RouteEvent.Add(ComplexStepsFragment.routeParams()))
        } else {
            EventBus.send(RouteEvent.Add(ComplexStepsPartnerFragment.routeParams()))
        }
    }

    private fun arePermissionsGranted() = permissions
        .all { permission ->
            ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED
        }

    /**
     * Only permissions not yet granted are requested; if all were granted meanwhile, no dialog is
     * shown. The negative button just closes the dialog.
     */
    private fun showPermissionExplanationDialog() {
        val permissionsToRequest = permissions
            .filter { permission ->
                ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED
            }

        if (permissionsToRequest.isEmpty()) {
            return
        }

        AlertDialog.Builder(requireContext())
            .setTitle("Необходимы разрешения")
            .setMessage(
                Html.fromHtml(
                    "Для проведения замеров приложению необходимо предоставить разрешение на"
                    +"<br><br><b>Телефон</b> — это позволит видеть доступные сети" +
                            " (никаких звонков совершаться не будет)<br><br>",
                    Html.FROM_HTML_MODE_LEGACY
                ))
            .setPositiveButton("Предоставить") { _, _ ->
                requestPermissions(permissionsToRequest.toTypedArray())
            }
            .setNegativeButton("Пропустить") { _, _ -> }
            .show()
    }

    /**
     * If any permission wants a rationale, the settings dialog is shown instead of the system
     * prompt; otherwise the system prompt runs and its answer reaches the permissionLauncher
     * callback.
     */
    private fun requestPermissions(notGrantedPermissions: Array<String>) {
        if (notGrantedPermissions.any { shouldShowRequestPermissionRationale(it) }) {
            showSettingsDialog()
        } else {
            permissionLauncher.launch(notGrantedPermissions)
        }
    }

    /**
     * Reached both from requestPermissions and from the permissionLauncher callback after a
     * denial; the negative button just closes it.
     */
    private fun showSettingsDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle("Необходимы разрешения")
            .setMessage("Пожалуйста, перейдите в настройки приложения и включите необходимые разрешения вручную")
            .setPositiveButton("Открыть настройки") { _, _ -> openAppSettings() }
            .setNegativeButton("Отмена") { _, _ -> }
            .show()
    }

    private fun openAppSettings() {
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // The package URI points the settings screen at this app's own detail page.
            data = Uri.fromParts("package", requireContext().packageName, null)
            startActivity(this)
        }
    }

    // Leaves the instruction screen by resetting its flag in the page state
    fun back() {
        // Publishes a copy of the current page state with only showInstruction changed; the !!
        // throws if the store holds no value yet.
        ComplexPageState.store.onNext(ComplexPageState.store.value!!.copy(showInstruction = false))
    }


    companion object {
        /**
         * Returns route parameters naming this class, in the same form this fragment sends through
         * EventBus for the steps screens.
         */
        fun routeParams(): RouteEvent.RouteParams =
            RouteEvent.RouteParams(
                fragment = ComplexInstructionFragment::class.java,
            )
    }
}
