/*
 * Shows the Pro monitoring screen: a RecyclerView of status headers, per-SIM top and bottom blocks
 * and cell rows, built from ProPageState and the shared cell list App.proCells. Each state is
 * flattened by updateListWithNewItems, which strips cells out, merges them into App.proCells with
 * a ten-minute retention and a fixed sort, then puts each SIM's cells back in front of that SIM's
 * bottom entity. The adapter gets a filtered copy that hides old cells unless App.isShowHistory is
 * on. updatePermissionsState decides whether the list or a permission or location prompt is
 * visible. It runs on start, after a full grant, on location provider changes and on resume after
 * app settings. Footer buttons save to history, open feedback or auth dialogs, or switch to Lite
 * mode, all through EventBus.
 */
package com.ixtevia.app.view.fragment

import android.Manifest
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.ixtevia.app.App
import com.ixtevia.app.CheckAuthDialogFragment
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.databinding.FragmentProBinding
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.handlers.pages.ProPageHandler
import com.ixtevia.app.states.InternetState
import com.ixtevia.app.states.PartnershipAuthState
import com.ixtevia.app.states.models.GsmCellEntity
import com.ixtevia.app.states.models.LteCellEntity
import com.ixtevia.app.states.models.NrCellEntity
import com.ixtevia.app.states.models.ProSimBottomEntity
import com.ixtevia.app.states.models.ProSimTopEntity
import com.ixtevia.app.states.models.WcdmaCellEntity
import com.ixtevia.app.states.pages.ProPageState
import com.ixtevia.app.view.activity.MainActivity
import com.ixtevia.app.view.activity.showAlertDialog
import com.ixtevia.app.view.fragment.burger_menu.CheckAuthListener
import com.ixtevia.app.view.fragment.burger_menu.PartnershipAuthDialogFragment
import com.ixtevia.app.view.fragment.complex.ComplexHistoryFragment
import com.ixtevia.app.view.fragment.properties.PropertyHelpFragment
import com.ixtevia.app.view.renderer.HistoryHeaderRenderer
import com.ixtevia.app.view.renderer.ProCellRenderer
import com.ixtevia.app.view.renderer.ProSimBottomRenderer
import com.ixtevia.app.view.renderer.ProSimTopRenderer
import com.ixtevia.app.view.renderer.StatusHeaderRenderer

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow

/**
 * Implements CheckAuthListener because CheckAuthDialogFragment is built with this fragment as its
 * target, and its result comes back through openDialog.
 */
class ProFragment : BaseFragment(), CheckAuthListener {
    private var _binding: FragmentProBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws, so
     * updatePermissionsState must only run while the view exists.
     */
    private val binding get() = _binding!!

    /**
     * Fixed when the fragment is constructed. On API 34 and above FOREGROUND_SERVICE_LOCATION is
     * included, so both arePermissionsGranted and the explanation dialog also require it there.
     */
    private val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        arrayOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.FOREGROUND_SERVICE_LOCATION
        )
    } else {
        arrayOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    // Регистрируем launcher для работы с множественными разрешениями
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissionsResult ->
        val allGranted = permissionsResult.values.all { it }
        // If any permission is denied, the UI is left as is. The permission container stays
        // visible until the next refresh. If a denied permission can no longer be requested,
        // the user is offered app settings instead.
        if (allGranted) {
            updatePermissionsState()
        } else if (permissionsResult.filterValues { !it }.keys.none {
                shouldShowRequestPermissionRationale(it)
            }) {
            showSettingsDialog()
        }
    }

    /**
     * Set by openAppSettings and not cleared in this class, so after the first trip to app
     * settings every later onResume also refreshes the permission state.
     */
    private var cameFromSettings = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentProBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be freed; the lazy adapter survives and is
        // reattached when the view is recreated.
        _binding = null
    }

    override val menuIsShow: Boolean = true
    override val menuItemId: Int = R.id.page_1

    /**
     * Created once per fragment instance, so it outlives view recreation. Each click callback here
     * changes shared App state and then redraws the whole list.
     */
    internal val adapter by lazy {
        MultiTypeAdapter()
            .registerRenderer(StatusHeaderRenderer().apply {
                clickListener = {
                    startActivity(Intent(Settings.ACTION_DATA_ROAMING_SETTINGS))
                }
            })
            .registerRenderer(ProSimTopRenderer().apply {
                // Sets every cell of the tapped SIM to the inverse of the entity's current
                // expanable flag, then tells the handler so the next state carries the flipped
                // flag.
                clickListener = { entity ->
                    App.proCells
                        .filter { it.simNumber == entity.simNumber }
                        .forEach { it.isVisible = !entity.expanable }
                    EventBus.send(ProPageHandler.ExpanableSimEvent(entity.simNumber))
                    notifyDataSetChanged()
                }
            })
            .registerRenderer(ProCellRenderer().apply {
                clickToProperty = { clickedItem ->
                    EventBus.send(RouteEvent.Add(PropertyHelpFragment.routeParams(clickedItem)))
                }
                clickToShort = { shortInfo ->
                    updateIsShort(shortInfo)
                    notifyDataSetChanged()
                }
            })
            .registerRenderer(ProSimBottomRenderer())
            .registerRenderer(HistoryHeaderRenderer().apply {
                // Only stores the flag. The filter in onViewCreated reads App.isShowHistory, so it
                // only affects which cells show once a state is rendered again.
                clickListener = { status -> App.isShowHistory = status }
            })
    }

    private fun notifyDataSetChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Инициализация BroadcastReceiver для изменений состояния местоположения
        locationChangeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == LocationManager.PROVIDERS_CHANGED_ACTION) {
                    updatePermissionsState() // Обновляем UI при изменении состояния
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding) {
            header.tvHeaderTitle.text = "Мониторинг Pro"
            footer.switchMode.text = "Перейти в\nрежим Lite"
            header.btnBurger.setOnClickListener {
                (activity as MainActivity).showBurgerMenu(true)
            }

            rvPro.apply {
                layoutManager = LinearLayoutManager(
                    this@ProFragment.context,
                    RecyclerView.VERTICAL, false
                )
                // Qualified because inside apply a bare adapter would refer to the RecyclerView's
                // own property.
                adapter = this@ProFragment.adapter
                (rvPro.itemAnimator as SimpleItemAnimator).apply {
                    supportsChangeAnimations = false
                }

            }

            footer.sendMeasurements.setOnClickListener { button ->
                App.instance?.appAnalytics?.sendEventYandex(
                    "Мониторинг Pro", (button as AppCompatButton).text.toString()
                )
                // Saving requires every permission in the list; otherwise the user gets the
                // explanation dialog instead.
                if (arePermissionsGranted()) {
                    lifecycleScope.launch {
                        // Сохранение выполняется только один раз, даже при повторном старте экрана
                        var isComplete = false
                        // The block restarts each time the view reaches STARTED again. Because
                        // isComplete is set in finally, a save that throws or is cancelled
                        // mid-wait, for example when the view stops, is not retried.
                        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                            if (isComplete) return@repeatOnLifecycle
                            try {
                                when (val event =
                                    EventBus.sendAwait(ProPageHandler.SaveToHistoryEvent())) {
                                    is ProPageHandler.SaveToHistoryEvent.Result -> {
                                        // Opens the history screen for the session id the handler
                                        // returns; any other reply is ignored.
                                        EventBus.send(RouteEvent.Add(ComplexHistoryFragment.routeParams(event.sessionId)))
                                    }

                                    else -> null
                                }
                            } finally {
                                isComplete = true
                            }
                        }
                    }
                } else {
                    showPermissionExplanationDialog()
                }
            }
            footer.sendFeedback.setOnClickListener { button ->
                App.instance?.appAnalytics?.sendEventYandex(
                    "Мониторинг Pro", (button as AppCompatButton).text.toString()
                )
                // Only an explicit false counts as offline; a null store value falls through to
                // the auth check. The alert's callback opens the feedback dialog anyway.
                if (InternetState.store.value?.internetConnection == false) {
                    activity?.showAlertDialog(
                        message = "У вас проблемы с подключением в интернету.",
                        actionMessage = "Хорошо"
                    ) { CommunicationSpecFragment.dialog.show(parentFragmentManager, "2") }
                } else {
                    // A known authorised user goes straight to feedback; otherwise the auth check
                    // dialog decides, and reports back through openDialog.
                    if (PartnershipAuthState.store.value?.isAuth == true) {
                        CommunicationSpecFragment.dialog.show(parentFragmentManager, "2")
                    } else {
                        CheckAuthDialogFragment.getDialog(this@ProFragment)
                            .show(childFragmentManager, "3")
                    }
                }
            }

            val state = ProPageState.store
            val stateValue = state.value
            // In this method it starts false and is only ever set back to false, so every emission
            // is rebuilt unless it is set elsewhere.
            val isSendSubmit = AtomicBoolean(false)

            // Draws the current snapshot at once so the list is filled before the flow delivers
            // anything.
            stateValue?.let { optState ->
                updateListWithNewItems(optState)
                // Non-cell items always stay; cells stay unless isOld is set, and all cells stay
                // while history is shown. toSet drops equal items and keeps first-seen order.
                adapter.setData(list.filter {
                    App.isShowHistory || it !is ProPageState.Cell || !it.isOld
                }.toSet())
                adapter.notifyDataSetChanged()
            }

            lifecycleScope.launch {
                // Keeps at most one pending state and drops older ones, so a slow rebuild only
                // ever catches up with the latest state.
                state.behavior.asFlow()
                    .buffer(capacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
                    .collect { subState ->
                        if (!isSendSubmit.get() || subState != stateValue) {
                            updateListWithNewItems(subState)
                            adapter.setData(list.filter {
                                App.isShowHistory || it !is ProPageState.Cell || !it.isOld
                            }.toSet())
                            adapter.notifyDataSetChanged()
                        }
                        if (isSendSubmit.get()) {
                            isSendSubmit.set(false)
                        }
                    }
            }

            footer.switchMode.setOnClickListener { button ->
                App.instance?.appAnalytics?.sendEventYandex(
                    "Мониторинг Pro", (button as AppCompatButton).text.toString()
                )
                // Replaces the current screen on the MAIN tag rather than pushing on top of it.
                EventBus.send(RouteEvent.Replace(LiteFragment.routeParams(), RouteEvent.Tag.MAIN))

            }

            permissionsButton.setOnClickListener { showPermissionExplanationDialog() }
            locationButton.setOnClickListener { openLocationSettings() }
        }
    }

    /**
     * Rebuilt from scratch on each state; the adapter gets a filtered copy, not this list itself.
     */
    val list = mutableListOf<MultiTypeAdapter.AdapterItem>()

    /**
     * Example: adapter items [Status, SimTop1, CellA, SimBottom1] become [Status, HistoryHeader,
     * SimTop1, SimBottom1] after the header is added and cells are removed. Then CellA and any
     * retained SIM1 cells from App.proCells are placed before SimBottom1.
     */
    internal fun updateListWithNewItems(state: ProPageState) {
        val listOfCells = mutableListOf<ProPageState.Cell>()
        list.clear()
        list.addAll(state.adapterItems)


        val indexOfProSimTop = list.indexOfFirst { it is ProSimTopEntity }

        if (indexOfProSimTop != -1) {
            // The history header goes just before the first SIM top, with its checkbox taken from
            // App.isShowHistory; with no SIM top there is no header at all.
            list.add(
                indexOfProSimTop,
                state.historyStatus.copy(isChecked = App.isShowHistory)
            )
        }
        list.forEach {
            if (it is ProPageState.Cell) {
                listOfCells.add(it)
            }
        }

        // Cells from the state are taken out because App.proCells, which also keeps recent old
        // cells, becomes the only source of cell rows.
        list.removeIf { it is ProPageState.Cell }

        updateListWithNewCells(listOfCells)

        // distinct keeps first-seen order, so SIMs are handled in the order their first cell
        // appears after sorting.
        val simNumbers = App.proCells.map { it.simNumber }.distinct()
        simNumbers.forEach { simNumber ->
            val indexOfBottomEntity = list.indexOfFirst {
                it is ProSimBottomEntity && it.simNumber == simNumber
            }

            val cellsForSim = App.proCells.filter { it.simNumber == simNumber }

            if (indexOfBottomEntity != -1) {

                // Inserting at the bottom entity's index pushes it down, so each SIM's cells end
                // up directly above its own bottom block, in App.proCells order.
                list.addAll(indexOfBottomEntity, cellsForSim)
            } else {

                // A SIM with no bottom entity gets its cells appended at the end of the list.
                list.addAll(cellsForSim)
            }
        }

    }


    /**
     * Merges cells by entity.itemId: everything already known is marked old, cells in this state
     * replace their entries as fresh, and entries past the interval are dropped. The result is
     * written back to App.proCells and sorted.
     */
    private fun updateListWithNewCells(newItems: List<ProPageState.Cell>) {

        // 10 × 60 × 1000 = 600000 ms.
        val interval = 10 * 60 * 1000  // 10 минут

        val existingItemsMap =
            App.proCells.associateBy { it.entity.itemId }.toMutableMap()

        // Marked before the overwrite, so only cells missing from this state stay old.
        existingItemsMap.values.forEach { it.isOld = true }

        // When a state holds two cells with the same itemId, the first one wins.
        val addedNewCellItems = newItems.distinctBy { it.entity.itemId }

        // Every cell present in the state gets a new timestamp, so a cell seen on every update is
        // never dropped.
        addedNewCellItems.forEach { newItem ->
            newItem.addedTime = System.currentTimeMillis()
            newItem.isOld = false // Новый элемент виден
            existingItemsMap[newItem.entity.itemId] = newItem
        }

        val currentTime = System.currentTimeMillis()
        // Strictly greater: a cell last seen 600000 ms ago stays and one seen 600001 ms ago is
        // removed. Every cell in App.proCells must carry addedTime, or !! throws.
        existingItemsMap.entries.removeIf { entry ->
            (currentTime - entry.value.addedTime!! > interval)
        }

        App.proCells.clear()
        App.proCells.addAll(existingItemsMap.values)

        val networkTypeOrder = mapOf(
            NrCellEntity::class to 0,
            LteCellEntity::class to 1,
            WcdmaCellEntity::class to 2,
            GsmCellEntity::class to 3
        )

        // Example: [GSM fresh, LTE old, NR fresh] sorts to [NR fresh, GSM fresh, LTE old], because
        // fresh comes before old (false before true) and then NR, LTE, WCDMA, GSM, with other
        // types last. The sort is stable, so ties keep map order.
        App.proCells.sortWith(
            compareBy<ProPageState.Cell> { it.isOld }
                .thenBy {
                    when (it.entity) {
                        is NrCellEntity -> networkTypeOrder[NrCellEntity::class]
                        is LteCellEntity -> networkTypeOrder[LteCellEntity::class]
                        is WcdmaCellEntity -> networkTypeOrder[WcdmaCellEntity::class]
                        is GsmCellEntity -> networkTypeOrder[GsmCellEntity::class]
                        else -> Int.MAX_VALUE
                    }
                }
                .thenBy { cell ->
                    when (cell.entity) {
                        is LteCellEntity -> {
                            when {
                                // Compared with == true because the flag is nullable; null counts
                                // as not aggregated. Among LTE cells, active aggregated cells come
                                // first, then inactive aggregated, then the rest. Other types
                                // share one key.
                                cell.entity.isCarrierAggregate == true && cell.active -> 0
                                cell.entity.isCarrierAggregate == true && !cell.active -> 1
                                else -> 2
                            }
                        }

                        else -> 3
                    }
                }
        )
    }

    /**
     * true means the user is authorised and goes straight to feedback. false shows a prompt, and
     * only a positive answer opens the phone confirmation dialog. Any throwable from building or
     * showing that dialog is ignored.
     */
    override fun openDialog(status: Boolean) {
        if (status) {
            CommunicationSpecFragment.dialog.show(parentFragmentManager, "2")
        } else {
            activity?.showAlertDialog(
                message = "Для связи с тех поддержкой вам нужно подтвердить номер телефона.",
                actionMessage = "Хорошо"
            ) { isUp ->
                if (isUp) {
                    try {
                        PartnershipAuthDialogFragment.getDialog(this)
                            .show(childFragmentManager, "1")
                    } catch (e: Throwable) {
                    }
                }
            }
        }
    }

    /**
     * Assigned in onCreate, which always runs before onStart registers it.
     */
    private lateinit var locationChangeReceiver: BroadcastReceiver

    override fun onStart() {
        super.onStart()
        // Refreshes first because the receiver only reports changes that happen after it is
        // registered.
        updatePermissionsState()
        requireContext().registerReceiver(
            locationChangeReceiver,
            IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
        )
    }

    override fun onResume() {
        super.onResume()
        if (cameFromSettings) {
            updatePermissionsState()
        }
    }

    override fun onStop() {
        super.onStop()
        // Paired with the registration in onStart, so the receiver is active only while the
        // fragment is started.
        requireContext().unregisterReceiver(locationChangeReceiver)
    }

    private fun arePermissionsGranted(): Boolean {
        return permissions.all {
            ContextCompat.checkSelfPermission(requireContext(), it) ==
                    PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Location counts as on if either the GPS or the network provider is enabled.
     */
    fun isLocationEnabled(): Boolean {
        val locationManager =
            requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return gpsEnabled || networkEnabled
    }

    private fun showPermissionExplanationDialog() {
        val notGrantedPermissions = permissions.filter {
            ContextCompat.checkSelfPermission(requireContext(), it) !=
                    PackageManager.PERMISSION_GRANTED
        }

        // Nothing is missing, so no dialog is needed; only the screen is brought up to date.
        if (notGrantedPermissions.isEmpty()) {
            updatePermissionsState()
            return
        }

        val message = buildPermissionMessage(notGrantedPermissions)

        AlertDialog.Builder(requireContext())
            .setTitle("Необходимы разрешения")
            .setMessage(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY))
            .setPositiveButton("Предоставить") { _, _ ->
                requestPermissions(notGrantedPermissions.toTypedArray())
            }
            .setNegativeButton("Пропустить") { _, _ -> }
            .show()
    }

    private fun buildPermissionMessage(notGrantedPermissions: List<String>): String {
        val message = StringBuilder()
        message.append("Для мониторинга сетей приложению необходимо предоставить следующие разрешения:<br><br>")

        // Sections are added only for missing permissions. If only FOREGROUND_SERVICE_LOCATION is
        // missing, the message has just its opening line.
        if (notGrantedPermissions.contains(Manifest.permission.READ_PHONE_STATE)) {
            message.append("<b>Телефон</b> — это позволит видеть доступные сети (никаких звонков совершаться не будет)<br><br>")
        }
        if (notGrantedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) ||
            notGrantedPermissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)
        ) {
            message.append("<b>Местоположение</b> — это необходимо для проведения замеров, работы карты и также позволит приложению видеть доступные сети<br><br>")
        }
        return message.toString()
    }

    /**
     * If the system says a rationale should be shown for any permission, the user is sent to app
     * settings rather than asked again. If the system can no longer ask for a denied permission,
     * the result callback sends the user there as well.
     */
    private fun requestPermissions(notGrantedPermissions: Array<String>) {
        val shouldShowRationale = notGrantedPermissions.any {
            shouldShowRequestPermissionRationale(it)
        }
        if (shouldShowRationale) {
            showSettingsDialog()
        } else {
            permissionLauncher.launch(notGrantedPermissions)
        }
    }

    private fun showSettingsDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle("Необходимы разрешения")
            .setMessage("Пожалуйста, перейдите в настройки приложения и включите необходимые разрешения вручную")
            .setPositiveButton("Открыть настройки") { _, _ ->
                openAppSettings()
            }
            .setNegativeButton("Отмена") { _, _ -> }
            .show()
    }

    private fun openAppSettings() {
        // Set before leaving so onResume re-checks permissions when the user returns.
        cameFromSettings = true
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // The package URI points the settings screen at this app's details page.
            data = Uri.fromParts("package", requireContext().packageName, null)
        }
        startActivity(intent)
    }

    fun openLocationSettings() {
        // Returning from location settings does not go through cameFromSettings; the
        // provider-change receiver refreshes the screen instead.
        try {
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            requireContext().startActivity(intent)
        } catch (e: Exception) {
            Log.e(
                object {}.javaClass.enclosingMethod?.name,
                "${e.message}}"
            )
            Toast.makeText(
                requireContext(),
                "Не удалось открыть настройки",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Missing permissions take priority over disabled location. rvPro is hidden in both cases.
     * Only the success branch hides both containers. The location branch also hides the
     * permissions container; the permissions branch leaves the location container as is.
     */
    private fun updatePermissionsState() {
        when {
            !arePermissionsGranted() -> {
                with(binding) {
                    rvPro.visibility = View.GONE
                    permissionsContainer.visibility = View.VISIBLE
                }
            }

            !isLocationEnabled() -> {
                with(binding) {
                    rvPro.visibility = View.GONE
                    permissionsContainer.visibility = View.GONE
                    locationContainer.visibility = View.VISIBLE
                }
            }

            else -> {
                with(binding) {
                    permissionsContainer.visibility = View.GONE
                    locationContainer.visibility = View.GONE
                    rvPro.visibility = View.VISIBLE
                    // Clearing the pool makes the list build new view holders on this redraw, and
                    // notifyDataSetChanged then rebinds every row.
                    rvPro.recycledViewPool.clear()
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    companion object {
        fun routeParams(): RouteEvent.RouteParams {
            // Building the route params also resets SIM expansion through the handler, so each
            // open of the screen starts from the reset state.
            EventBus.send(ProPageHandler.ResetExpanableEvent())
            return RouteEvent.RouteParams(ProFragment::class.java)
        }
    }
}
