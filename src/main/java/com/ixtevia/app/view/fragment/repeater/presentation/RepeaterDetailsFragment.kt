/*
 * Shows one BLE repeater, picked by the address argument, as a list of frequency rows, and lets
 * the user change per-frequency gain, RF switches and the smart switch by writing commands through
 * BleController. A main-looper Handler runnable polls the device: it checks Bluetooth, the
 * connection and how fresh the data is, then fetchFreqList writes each enabled frequency's DL and
 * UL request values. Device data comes back through RepeaterPageState.RepeaterBleDevices.store,
 * and collectors filtered by repeaterAddress feed the adapter and the list-blocking overlay. Any
 * failure goes to handleConnectionLost, which stops polling, marks every row disconnected and
 * starts a reconnect loop. When that loop succeeds, it restores the UI and polling.
 */
package com.ixtevia.app.view.fragment.repeater.presentation

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixtevia.app.App
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.databinding.FragmentRepeaterDetailsBinding
import com.ixtevia.app.ext.toast
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.handlers.pages.RepeaterPageHandler
import com.ixtevia.app.states.pages.RepeaterPageState
import com.ixtevia.app.utils.BleWriteUtils
import com.ixtevia.app.view.activity.MainActivity
import com.ixtevia.app.view.common.CustomSnackbar
import com.ixtevia.app.view.fragment.BaseFragment
import com.ixtevia.app.view.fragment.repeater.ChoiceGainDialog
import com.ixtevia.app.view.fragment.repeater.bleController.BleController
import com.ixtevia.app.view.fragment.repeater.presentation.allDevices.RepeaterFragment
import com.ixtevia.app.view.fragment.repeater.presentation.sendRepeaterReport.SendRepeaterReportFragment
import com.ixtevia.app.view.renderer.RepeaterDetailsCellRenderer
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.withLock

/**
 * Implements ChoiceGainDialog.OnGainListener, so the gain dialog opened from a row reports back
 * through setGain, or through skipScreen when no value is written.
 */
class RepeaterDetailsFragment :
    BaseFragment(),
    ChoiceGainDialog.OnGainListener {

    override val menuIsShow: Boolean = true
    override val menuItemId: Int = R.id.page_6

    /**
     * Non-null only between onCreateView and onDestroyView, and binding throws outside that
     * window. Code that can run after the view is gone (coroutines, bus callbacks, the reconnect
     * loop) reads _binding and checks it instead.
     */
    private var _binding: FragmentRepeaterDetailsBinding? = null
    private val binding get() = _binding!!

    /**
     * Read from the arguments in onViewCreated. It is the key into repeaterItemMap,
     * connectedBleDeviceMap and BleController.connectedDevice. While it is null, the store filters
     * match nothing and the writes that force it with !! throw.
     */
    private var repeaterAddress: String? = null
    /**
     * Wall-clock milliseconds of the last data seen; 0 means none yet and turns off the 15 s
     * timeout check in the poll. It is set from response events, by checkFirstInitEnd, after a
     * successful fetchFreqList and after reconnecting, and is reset to 0 by repeaterDisconnect.
     */
    internal var lastDataUpdateTime: Long = 0

    /**
     * The activity's root content view, used as the anchor for the reconnect Snackbar.
     * repeaterReconnect forces it with !!.
     */
    protected var content: View? = null
    /**
     * Carries the polling runnable on the main thread; removeCallbacksAndMessages(null) drops
     * every pending poll at once. It is set to null in onDestroy, so later ?.postDelayed calls do
     * nothing.
     */
    private var mHandler: Handler? = null

    /**
     * Mirrors the auto-update switch. After each write it chooses between restarting the periodic
     * poll (true) and a single manualUpdate (false), and manualUpdate returns at once while it is
     * true.
     */
    private var autoUpdateStatus = true
    /**
     * True while a refresh is running. The observer set in configureUpdateStatusObserver turns
     * this into the progress bar and the status text and icon.
     */
    internal val updateStatus = MutableLiveData<Boolean>()

    /**
     * Built on first access from the application context. If the fragment has no context at that
     * moment, it stays null for the fragment's lifetime and every bleController?. call is skipped.
     */
    private val bleController by lazy { context?.applicationContext?.let { BleController.getBleController(it) } }

    private var repeaterName: String? = null
    private var repeaterModel: String? = null
    private var repeaterCoordinate: String? = null
    /**
     * Assigned by createPopupMenu inside onViewCreated before the more-button listener that shows
     * it is attached.
     */
    private lateinit var mPopupMenu: PopupWindow
    /**
     * The repeaterItemMap entry for repeaterAddress. The page-state collector and the device
     * collector refresh it, and checkFirstInitEnd reads its supportedFrequencies to get the
     * completeness threshold.
     */
    private var currentDevice: RepeaterPageState.RepeaterBleDevices? = null

    /**
     * Set when handleConnectionLost starts a reconnect loop and cleared when that loop reconnects.
     * While it is set, further loss reports do not start a second loop.
     */
    private var reconnectBegin = false
    /**
     * switchRefreshJob and refreshJob are cancelled by stopUpdateRepeaterData. All four jobs are
     * cancelled in onDestroy; rfSwitchWriteJob and connectAgainJob are cancelled only there.
     */
    private var switchRefreshJob: Job? = null
    private var refreshJob: Job? = null
    private var rfSwitchWriteJob: Job? = null
    private var connectAgainJob: Job? = null
    internal var chronometer: Chronometer? = null

    /**
     * Gap between polls: 2000 ms until checkFirstInitEnd sees complete data, then 10000 ms. It is
     * never set back, so after a reconnect polling stays at 10 s.
     */
    private var autoUpdateDelay: Long = 2000L

    /**
     * Snapshots from the latest connected emission. fetchFreqList iterates supportedFreqList, so
     * while it is null no requests are written and the fetch still counts as a success.
     */
    internal var freqMapList: Map<String, RepeaterPageState.RepeaterBleDevices.Frequency>? = null
    internal var supportedFreqList: Map<String, RepeaterPageState.RepeaterBleDevices.SupportedFreq>? = null

    /**
     * Stays true until the first emission that checkFirstInitEnd accepts. Until then the first
     * collector does not start its initial update, and fetchFreqList leaves updateStatus showing
     * the refresh.
     */
    internal var firstInit = true
    /**
     * Cleared only inside the guarded branch of handleConnectionLost and set again by the
     * reconnect loop. It gates the auto switch, the shield check, the overlay and the loop's own
     * condition.
     */
    internal var repeaterConnected = true
    /**
     * Example: with data last seen at t = 100000 ms, a poll at 116000 ms sees a gap of 16000 ms,
     * which is more than 15000, and reports the connection as lost.
     */
    private val DATA_TIMEOUT_MS = 15000L

    // Lazy initialization of the Bluetooth adapter
    private val bluetoothAdapter: BluetoothAdapter? by lazy {
        try {
            (context?.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
        } catch (e: Exception) {
            null
        }
    }

    // Bluetooth state receiver
    private val bluetoothStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.d("RepeaterDetails", "Bluetooth state receiver triggered, action=${intent?.action}")
            when (intent?.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // When the extras are missing, BluetoothAdapter.ERROR is the default, which
                    // matches neither STATE_OFF nor STATE_ON, so nothing happens.
                    val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                    val previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.ERROR)
                    Log.d("RepeaterDetails", "Bluetooth state changed: $state (previous: $previousState)")
                    when (state) {
                        BluetoothAdapter.STATE_OFF -> {
                            Log.d("RepeaterDetails", "Bluetooth turned OFF")
                            // Очищаем карту соединений при выключении Bluetooth
                            repeaterAddress?.let {
                                BleController.connectedDevice.remove(it)
                                Log.d("RepeaterDetails", "Removed $it from connectedDevice")
                            }
                            // Пытаемся отключить все устройства
                            BleController.disconnectAllDevice()
                            // Loss handling runs only while the repeater still counts as
                            // connected. If a poll has already reported the loss, no second report
                            // is made.
                            if (repeaterConnected) {
                                handleConnectionLost("Bluetooth отключен")
                            }
                        }
                        BluetoothAdapter.STATE_ON -> {
                            Log.d("RepeaterDetails", "Bluetooth turned ON, attempting reconnect. repeaterAddress=$repeaterAddress, repeaterConnected=$repeaterConnected, reconnectBegin=$reconnectBegin, previousState=$previousState")
                            // A single reconnect attempt on a MainScope coroutine that is not tied
                            // to the fragment's lifecycle; exceptions from it are only logged. The
                            // reconnect loop, if running, decides on its own when the device
                            // counts as connected again.
                            MainScope().launch {
                                repeaterAddress?.let { address ->
                                    try {
                                        bleController?.connectAgainDevice(address)
                                    } catch (e: Exception) {
                                        Log.e("RepeaterDetails", "Error in reconnect attempt", e)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Created on first use with a single row renderer. Both callbacks stop polling before they
     * act, so a scheduled poll cannot send requests in between the user's writes.
     */
    private val adapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().registerRenderer(
            RepeaterDetailsCellRenderer().apply {
                // Opens the gain dialog with the row's current and maximum gain and this fragment
                // as listener. The dialog's result arrives in setGain or skipScreen, and those
                // restart the refresh.
                clickToGain = { freqName, gainType, maxGain, currentGain ->
                    runBlocking {
                        stopUpdateRepeaterData()
                    }
                    val dialog = ChoiceGainDialog.newInstance(
                        currentGain,
                        maxGain,
                        freqName,
                        gainType,
                        this@RepeaterDetailsFragment,
                    )
                    dialog.setTargetFragment(this@RepeaterDetailsFragment, 0)
                    dialog.show(requireFragmentManager(), "1")
                }
                // switchOnly selects the two-argument overload, which sends just the RF switch
                // command. Otherwise the overload that also writes UL/DL attenuations runs, taking
                // the values and maxima the row supplies.
                changeRfSwitch = { freqName, status, switchOnly, attDlValue, attUlValue, maxDl, maxUl ->
                    runBlocking {
                        stopUpdateRepeaterData()
                    }
                    if (switchOnly) {
                        changeFreqRfSwitchStatus(freqName, status)
                    } else {
                        changeFreqRfSwitchStatus(freqName, status, attUlValue, attDlValue, maxDl, maxUl)
                    }
                }
            },
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentRepeaterDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here is what makes the _binding null checks elsewhere skip UI work
        // after the view is destroyed.
        _binding = null
    }

    @SuppressLint("MissingPermission")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the argument is missing, the address stays null and the store collectors below
        // never match a device.
        repeaterAddress = arguments?.getString(ARG_DEVICE_ADDRESS)

        binding.header.tvHeaderTitle.text = "Настройка репитера"
        binding.rvRepeaterDetailsList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.rvRepeaterDetailsList.adapter = adapter
        // Turns off item animations, so each setData from the device collector redraws rows in
        // place.
        binding.rvRepeaterDetailsList.itemAnimator = null

        content = activity?.findViewById(android.R.id.content)
        mHandler = Handler(Looper.getMainLooper())

        configureChronometer()

        repeaterName = arguments?.getString(ARG_DEVICE_NAME)
        repeaterCoordinate = arguments?.getString(ARG_DEVICE_COORDINATE)

        // Инициализируем текущее устройство
        currentDevice = RepeaterPageState.store.value?.repeaterItemMap?.get(repeaterAddress)
        repeaterModel = currentDevice?.model

        (currentDevice?.let { repeaterDevices ->
            RepeaterPageState.store.onNext(
                RepeaterPageState.store.value?.copy(
                    activeBleDevices = repeaterDevices,
                ) ?: RepeaterPageState(
                    activeBleDevices = repeaterDevices,
                ),
            )
        })

        binding.infoHeader.apply {
            tvRepeaterName.text = repeaterName
            tvModelName.text = repeaterModel
            tvLocationValue.text = repeaterCoordinate
        }
        // The list stays blocked and the progress bar stays visible until the overlay collector
        // and updateStatus say otherwise.
        binding.disableRv.visibility = View.VISIBLE
        binding.detailsProgressBar.visibility = View.VISIBLE

        binding.header.btnBurger.apply {
            setOnClickListener {
                (activity as MainActivity).showBurgerMenu(true)
            }
        }

        binding.header.ivBack.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                // Clears the active device before going back to the device list; the !! assumes
                // the page store holds a value.
                RepeaterPageState.store.onNext(RepeaterPageState.store.value?.copy(activeBleDevices = null)!!)
                EventBus.send(RouteEvent.ReplaceStack(params = listOf(RepeaterFragment.routeParams())))
            }
        }

        createPopupMenu()

        binding.infoHeader.clickableViewMoreBtn.setOnClickListener {
            // The popup is shown 100 px higher than the button's bottom edge.
            mPopupMenu.showAsDropDown(it, 0, -100)
        }

        binding.infoHeader.switchAutoUpdate.apply {
            // The initial state is set before the listener is attached, so it does not start or
            // stop polling on its own.
            isChecked = autoUpdateStatus

            setOnCheckedChangeListener { _, b ->
                autoUpdateStatus = b

                if (b) {
                    updateRepeaterData()
                } else {
                    stopUpdateRepeaterData()
                }
            }
        }

        binding.infoHeader.manualUpdate.setOnClickListener {
            manualUpdate()
        }

        binding.infoHeader.locationClickableView.setOnClickListener {
            // Opens the edit screen; name, coordinate and address must all be non-null here, or
            // the !! throws.
            EventBus.send(
                RouteEvent.Add(
                    params = EditRepeaterDataFragment.routeParams(
                        name = repeaterName!!,
                        coordinate = repeaterCoordinate!!,
                        repeaterAddress = repeaterAddress!!,
                    ),
                ),
            )
        }

        binding.infoHeader.switchAuto.setOnClickListener {
            // On click, the switch has already flipped. With no connection, it is flipped back, so
            // the shown state still matches the device, and a toast explains why.
            if (!repeaterConnected) {
                val isChecked = (it as SwitchCompat).isChecked
                (it).isChecked = !isChecked
                requireContext().toast("Нет соединения с репитером")
            } else {
                App.instance?.appAnalytics?.sendEventYandex(
                    "Настройка репитера",
                    "Авто режим",
                )

                // Polling stops before the smart-switch write. changeRfSmartSwitch then restarts
                // it after 1 s, or runs one manual refresh.
                runBlocking {
                    stopUpdateRepeaterData()
                }

                val isChecked = (it as SwitchCompat).isChecked

                repeaterAddress?.let {
                    changeRfSmartSwitch(it, isChecked)
                }
            }
        }

        configureObserver()
    }

    @SuppressLint("MissingPermission")
    private fun configureObserver() {
        lifecycleScope.launch {
            // Declared outside repeatOnLifecycle, so it survives each stop/start of the collector,
            // and the initial update is started only once per call of configureObserver.
            var initialUpdateStarted = false
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Subscribe to state
                RepeaterPageState.RepeaterBleDevices.store.behavior.asFlow()
                    .filter { it.address != null && repeaterAddress != null && it.address == repeaterAddress }
                    .onEach { devices ->
                        if (devices.connected == true) {
                            // When the address is missing from repeaterItemMap, the rest of this
                            // emission is skipped, including the adapter update.
                            currentDevice = RepeaterPageState.store.value?.repeaterItemMap?.get(repeaterAddress) ?: return@onEach

                            devices.frequenciesMapList?.values?.let { checkFirstInitEnd(it) }

                            // Runs once, on the first connected emission after checkFirstInitEnd
                            // has cleared firstInit. In auto mode it drops pending polls before
                            // starting a new chain; otherwise it does one manual refresh.
                            if (!initialUpdateStarted && !firstInit) {
                                initialUpdateStarted = true
                                if (autoUpdateStatus) {
                                    mHandler?.removeCallbacksAndMessages(null)
                                    updateRepeaterData()
                                } else {
                                    manualUpdate()
                                }
                            }
                            freqMapList = devices.frequenciesMapList
                            supportedFreqList = devices.supportedFrequencies
                            adapter.setData(devices.frequenciesMapList.values.toList())
                        }
                    }
                    .launchIn(this)
            }
        }

        lifecycleScope.launch {
            // Collects from CREATED, so it can run while the view is gone, which is why only
            // _binding is used below.
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                RepeaterPageState.RepeaterBleDevices.store.behavior.asFlow()
                    .filter { it.address != null && repeaterAddress != null && it.address == repeaterAddress && it.connected == true }
                    .onEach { devices ->
                        val enabledButtons = devices.supportedFrequencies
                            ?.filter { (_, supportedFreq) -> supportedFreq.enabled }
                            ?.size ?: 0

                        // A shielding alarm (the UL answer's ISOAlarm, the rows' shielding status)
                        // on any frequency keeps the list blocked; repeaterDisconnect sets it to 2,
                        // so a disconnected device does not count as shielded.
                        val someFrequencyHasShield = devices.frequenciesMapList?.values?.any { it.ulGain.ISOAlarm == RepeaterPageHandler.IndicatorState.Alarm.code && repeaterConnected } == true

                        _binding?.apply {
                            // The overlay is hidden only when at least one frequency is enabled,
                            // no row is shielded and the repeater counts as connected.
                            disableRv.visibility = if (enabledButtons == 0 || someFrequencyHasShield || !repeaterConnected) View.VISIBLE else View.GONE
                        }
                    }
                    .launchIn(this)
            }
        }

        // Only events for this repeater's address are acted on. Write and connection errors start
        // loss handling, and a response with a positive receivedAt moves lastDataUpdateTime
        // forward, which feeds the timeout check in the poll. The subscription is added to
        // compositeDisposable.
        EventBus.flowable.subscribe(
            { event ->
                when (event) {
                    is RepeaterPageHandler.BleWriteErrorEvent -> {
                        if (event.address == repeaterAddress) {
                            handleConnectionLost("Ошибка записи в устройство")
                        }
                    }
                    is RepeaterPageHandler.BleConnectionErrorEvent -> {
                        if (event.address == repeaterAddress) {
                            Log.d("RepeaterDetails", "Connection error: ${event.info}")
                            handleConnectionLost("Ошибка соединения: ${event.info}")
                        }
                    }
                    is RepeaterPageHandler.ProcessingFrequencyResponseEvent -> {
                        if (event.device?.address == repeaterAddress && event.receivedAt > 0L) {
                            lastDataUpdateTime = event.receivedAt
                        }
                    }

                    else -> {}
                }
            },
            { error ->
                Log.e("RepeaterDetails", "Error in event subscription", error)
            },
        ).also { compositeDisposable.add(it) }

        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                // Null activeBleDevices values are ignored, so clearing the active device on back
                // does not reset currentDevice here.
                RepeaterPageState.store.behavior.asFlow()
                    .onEach { page ->
                        page.activeBleDevices?.let {
                            currentDevice = it
                        }
                    }
                    .launchIn(this)
            }
        }

        configureUpdateStatusObserver()
    }

    private fun configureUpdateStatusObserver() {
        // Also called again after a reconnect, because repeaterDisconnect removes every
        // updateStatus observer tied to the view lifecycle.
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                updateStatus.observe(viewLifecycleOwner) { status ->
                    binding.apply {
                        // INVISIBLE rather than GONE, so the layout keeps the progress bar's
                        // space.
                        detailsProgressBar.visibility = if (status) View.VISIBLE else View.INVISIBLE

                        infoHeader.apply {
                            ivUpdateStatus.isSelected = status

                            if (status) {
                                tvUpdateStatus.apply {
                                    isSelected = false
                                    text = "Обновление"
                                }
                            } else {
                                tvUpdateStatus.apply {
                                    isSelected = true
                                    text = "Данные актуальны"
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        try {
            val bluetoothFilter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
            // Android 13 and later require an explicit export flag on dynamically registered
            // receivers; a not-exported receiver still gets this system broadcast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context?.registerReceiver(bluetoothStateReceiver, bluetoothFilter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                @Suppress("DEPRECATION")
                context?.registerReceiver(bluetoothStateReceiver, bluetoothFilter)
            }
        } catch (e: Exception) {
            Log.e("RepeaterDetails", "Error registering Bluetooth receiver", e)
        }
        // Clearing the pool and rebinding makes every row redraw from current data when the
        // fragment becomes visible again.
        binding.rvRepeaterDetailsList.recycledViewPool.clear()
        adapter.notifyDataSetChanged()
        // Each start schedules a new poll chain; onPause has already dropped the previous one.
        updateRepeaterData()
    }

    override fun onResume() {
        super.onResume()
        adapter.notifyDataSetChanged()
    }

    /**
     * Switch-only path: it sets the local enabled flag first, then sends the RF switch command.
     * The next refresh comes 100 ms later in auto mode, or as one manual refresh. runCatching
     * swallows any exception, including a null address.
     */
    private fun changeFreqRfSwitchStatus(name: String, status: Boolean) {
        runCatching {
            runBlocking {
                changeRfSwitchHelp(name, status)

                val address = repeaterAddress
                bleController?.writeValue(
                    address = address!!,
                    value = BleWriteUtils.writeChangeRfSwitch(
                        freqName = name,
                        power = status,
                    ),
                )

                if (autoUpdateStatus) {
                    switchRefreshJob = MainScope().launch {
                        delay(100)
                        updateRepeaterData()
                    }
                } else {
                    manualUpdate()
                }
            }
        }
    }

    /**
     * Switching off first sends a SaveGainOldValue event carrying the row's current attenuations,
     * then writes them and switches off. Switching on writes attenuations derived from the stored
     * last values, then switches on. Both run on rfSwitchWriteJob.
     */
    private fun changeFreqRfSwitchStatus(name: String, status: Boolean, attUlValue: Int, attDlValue: Int, maxDl: Int, maxUl: Int) {
        updateStatus.postValue(true)

        runCatching {
            if (!status) {
                rfSwitchWriteJob = lifecycleScope.launch {
                    EventBus.send(RepeaterPageHandler.SaveGainOldValue(attDlValue, attUlValue, name, repeaterAddress!!))
                    changeRfSwitchHelp(name, status, attUlValue, attDlValue)
                }
            } else {
                rfSwitchWriteJob = lifecycleScope.launch {
                    val gain = RepeaterPageState.store.value?.repeaterItemMap?.get(repeaterAddress)?.frequenciesMapList?.get(name)
                    // When either stored last value is 0, both attenuations are written as 0. The
                    // && and || give (lastDl == 0) or (lastUl == 0), as long as gain is non-null.
                    if (gain != null && gain.lastDlValue == 0 || (gain != null && gain.lastUlValue == 0)) {
                        changeRfSwitchHelp(name, status, 0, 0)
                    } else if (gain != null) {
                        // Attenuation is the maximum minus the stored value. For example, maxUl 30
                        // and lastUlValue 10 give attUl 20, and maxDl 25 and lastDlValue 5 give
                        // attDl 20.
                        var attUl = gain.lastUlValue
                        attUl = maxUl - attUl
                        var attDl = gain.lastDlValue
                        attDl = maxDl - attDl
                        changeRfSwitchHelp(name, status, attUl, attDl)
                    }
                    // DeleteOldGain is sent even when gain was null and nothing was written.
                    delay(50)
                    EventBus.send(RepeaterPageHandler.DeleteOldGain(name, repeaterAddress!!))
                }
            }
        }
    }

    /**
     * Sets the frequency's enabled flag to status in place inside repeaterItemMap. It then
     * republishes the same map through copy, so the overlay collector recounts enabled rows. The
     * !! calls need a page store value that holds the map.
     */
    private fun changeRfSwitchHelp(name: String, status: Boolean) {
        if (!status) {
            var store = RepeaterPageState.store.value?.repeaterItemMap
            var rf = store?.get(repeaterAddress!!)?.supportedFrequencies?.get(name)
            rf?.enabled = false

            RepeaterPageState.store.onNext(
                RepeaterPageState.store.value?.copy(
                    repeaterItemMap = store!!,
                )!!,
            )
        } else {
            var store = RepeaterPageState.store.value?.repeaterItemMap
            var rf = store?.get(repeaterAddress!!)?.supportedFrequencies?.get(name)
            rf?.enabled = true

            RepeaterPageState.store.onNext(
                RepeaterPageState.store.value?.copy(
                    repeaterItemMap = store!!,
                )!!,
            )
        }
    }

    /**
     * Write order is UL attenuation, 100 ms pause, DL attenuation, 100 ms pause, RF switch
     * command, 50 ms pause, then the local flag again. That is at least 250 ms of delays. When
     * bleController is null, the two attenuation writes are skipped but the switch step still
     * runs.
     */
    private suspend fun changeRfSwitchHelp(name: String, status: Boolean, attUlValue: Int, attDlValue: Int) {
        val address = repeaterAddress
        bleController?.let { controller ->
            controller.writeValue(
                address = address!!,
                value = BleWriteUtils.writeToChangeUl(
                    attValue = attUlValue,
                    freqName = name,
                ),
            )

            delay(100)

            controller.writeValue(
                address = address!!,
                value = BleWriteUtils.writeToChangeDl(
                    attValue = attDlValue,
                    freqName = name,
                ),
            )
        }
        delay(100)
        // The non-suspend overload also sets the local flag and schedules the refresh, so the
        // refresh starts only after both attenuations are written.
        changeFreqRfSwitchStatus(name = name, status = status)
        delay(50)
        changeRfSwitchHelp(name, status)
    }

    private fun changeRfSmartSwitch(address: String, status: Boolean) {
        runCatching {
            runBlocking {
                bleController?.writeValue(
                    address = address,
                    value = BleWriteUtils.writeToChangeSmartRfSwitch(status),
                )

                if (autoUpdateStatus) {
                    switchRefreshJob = MainScope().launch {
                        // The smart-switch refresh waits 1000 ms, longer than the 100 ms used
                        // after RF switch and gain writes.
                        delay(1000)
                        updateRepeaterData()
                    }
                } else {
                    manualUpdate()
                }
            }
        }
    }

    /**
     * Schedules a poll 1500 ms from now. Each run either reports a loss and stops, or fetches and
     * posts itself again after autoUpdateDelay. Every call adds its own chain, and
     * stopUpdateRepeaterData, onPause or a loss clear all of them.
     */
    internal fun updateRepeaterData() {
        val runnable = object : Runnable {
            override fun run() {
                // Проверяем состояние Bluetooth
                val bluetoothEnabled = try {
                    bluetoothAdapter?.isEnabled == true
                } catch (e: Exception) {
                    false
                }
                if (!bluetoothEnabled) {
                    try {
                        handleConnectionLost("Bluetooth отключен")
                    } catch (e: Exception) {
                        Log.e("RepeaterDetails", "Error in updateRepeaterData", e)
                        handleConnectionLost("Ошибка обновления данных")
                    }
                    return
                }

                // Проверяем соединение с устройством
                try {
                    // This local shadows the currentDevice field and reads
                    // RepeaterBleDevices.store, the device last emitted, not the repeaterItemMap
                    // entry.
                    val currentDevice = RepeaterPageState.RepeaterBleDevices.store.value?.takeIf { it.address != null } ?: run {
                        handleConnectionLost("Устройство не найдено")
                        return
                    }

                    // Проверяем соединение через двойную проверку
                    val isConnectedInController = try {
                        bleController?.isDeviceConnected(currentDevice.address!!) == true
                    } catch (e: Exception) {
                        false
                    }

                    val isConnectedInMap = try {
                        RepeaterPageState.store.value?.connectedBleDeviceMap?.containsKey(currentDevice.address) == true
                    } catch (e: Exception) {
                        false
                    }

                    // The device must pass all three checks: the controller reports it connected,
                    // it is in connectedBleDeviceMap, and its connected flag is true. Any one
                    // failing ends the chain.
                    if (!isConnectedInController || !isConnectedInMap || currentDevice.connected != true) {
                        handleConnectionLost("Соединение потеряно")
                        return
                    }

                    // Проверяем таймаут получения данных
                    val currentTime = System.currentTimeMillis()
                    // A lastDataUpdateTime of 0 (nothing received yet, or just disconnected) skips
                    // this check.
                    if (lastDataUpdateTime > 0 && currentTime - lastDataUpdateTime > DATA_TIMEOUT_MS) {
                        handleConnectionLost("Нет ответа от устройства")
                        return
                    }

                    // Продолжаем обновление данных
                    updateStatus.postValue(true)
                    currentDevice.address?.let { fetchFreqList(it) }
                    // The next run is posted only after a successful pass, so any failure above
                    // ends the chain.
                    mHandler?.postDelayed(this, autoUpdateDelay)

                } catch (e: Exception) {
                    Log.e("RepeaterDetails", "Error in updateRepeaterData", e)
                    handleConnectionLost("Ошибка обновления данных")
                }
            }
        }
        lifecycleScope.launch {
            // When mHandler is null, after onDestroy, nothing is posted.
            mHandler?.postDelayed(runnable, 1500L)
        }
    }

    /**
     * Always stops polling and removes the address from BleController.connectedDevice. The UI and
     * reconnect part runs only when a view exists and no reconnect is in progress. Without a view,
     * repeaterConnected is left unchanged.
     */
    private fun handleConnectionLost(reason: String) {
        Log.d("RepeaterDetails", "Connection lost: $reason")
        
        // Останавливаем все обновления данных
        stopUpdateRepeaterData()
        
        // Очищаем карту подключений
        repeaterAddress?.let {
            BleController.connectedDevice.remove(it)
        }
        
        // Если ошибка связана с попыткой подключения к уже подключенному устройству,
        // очищаем все подключения и сбрасываем Bluetooth
        if (reason.contains("already connected", ignoreCase = true)) {
            BleController.disconnectAllDevice()
            BleController.resetBluetooth()
        }

        val binding = _binding
        if (binding != null && view != null) {
            // Обновляем UI только если не начали переподключение
            if (!reconnectBegin) {
                repeaterConnected = false
                repeaterDisconnect()
                reconnectBegin = true
                binding.infoHeader.detailHeaderProgressBar.visibility = View.VISIBLE
                repeaterReconnect()
            }
        } else {
            Log.d("RepeaterDetails", "View is null, skipping UI updates")
        }
    }

    private fun manualUpdate() {
        // Does nothing in auto mode, because polling already covers refreshes there.
        if (autoUpdateStatus) return

        if (bluetoothAdapter?.isEnabled != true) {
            requireContext().toast("Bluetooth отключен")
            return
        }

        val currentDevice = RepeaterPageState.RepeaterBleDevices.store.value?.takeIf { it.address != null }
        // When the store holds no device with an address, the connection check is skipped and the
        // fetch below is not run either.
        if (currentDevice != null) {
            val isConnectedInController = bleController?.isDeviceConnected(currentDevice.address!!) == true
            
            if (!isConnectedInController || currentDevice.connected != true) {
                requireContext().toast("Соединение потеряно")
                handleConnectionLost("Соединение потеряно")
                return
            }
        }

        updateStatus.postValue(true)

        // The manual button and header are locked for about 950 ms: a 100 ms lead-in, then 850 ms
        // after the fetch is launched. fetchFreqList runs in its own coroutine, so the lock does
        // not wait for it to finish.
        refreshJob = MainScope().launch {
            delay(100)
            binding.infoHeader.manualUpdate.isEnabled = false
            binding.infoHeader.root.isClickable = false

            val currentDevice = RepeaterPageState.RepeaterBleDevices.store.value
            if (currentDevice?.connected == true) {
                currentDevice.address?.let { fetchFreqList(it) }
            }

            delay(850)
            binding.infoHeader.manualUpdate.isEnabled = true
            binding.infoHeader.root.isClickable = true
        }
    }

    private fun configureChronometer() {
        chronometer = binding.infoHeader.updateChronometr
        // The base is set to now and only elapsed time is shown. The chronometer is started only
        // by a successful reconnect and stopped by repeaterDisconnect.
        chronometer?.base = SystemClock.elapsedRealtime()
        chronometer?.format = "%s"
    }

    /**
     * Cancels the two refresh jobs, sends an event to cancel frequency-response handling and drops
     * every pending poll. rfSwitchWriteJob, connectAgainJob and fetchFreqList coroutines that are
     * already running are not touched.
     */
    internal fun stopUpdateRepeaterData() {
        switchRefreshJob?.cancel()
        refreshJob?.cancel()
        EventBus.send(RepeaterPageHandler.CancelHandleFreqResponseEvent())
        mHandler?.removeCallbacksAndMessages(null)
    }

    private fun createPopupMenu() {
        // Casting with as throws when the fragment has no context, so this must run while it is
        // attached.
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView: View = inflater.inflate(R.layout.more_repeater_popup_layout, null)
        // The last argument makes the popup focusable, so it takes focus and key events while
        // shown.
        mPopupMenu = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

        val closeIcon = popupView.findViewById<AppCompatImageView>(R.id.iv_more_horiz)
        val editData = popupView.findViewById<TextView>(R.id.tv_editData)
        val help = popupView.findViewById<TextView>(R.id.tv_help)
        val sendData = popupView.findViewById<TextView>(R.id.tv_sendData)

        closeIcon.setOnClickListener { mPopupMenu.dismiss() }

        editData.setOnClickListener {
            // Each menu item sends an analytics event labelled with its own text, navigates, then
            // dismisses the popup.
            App.instance?.appAnalytics?.sendEventYandex(
                "Настройка репитера",
                (it as AppCompatTextView).text.toString(),
            )

            EventBus.send(
                RouteEvent.Add(
                    params = EditRepeaterDataFragment.routeParams(
                        name = repeaterName!!,
                        coordinate = repeaterCoordinate!!,
                        repeaterAddress = repeaterAddress!!,
                    ),
                ),
            )

            mPopupMenu.dismiss()
        }

        help.setOnClickListener {
            App.instance?.appAnalytics?.sendEventYandex(
                "Настройка репитера",
                (it as AppCompatTextView).text.toString(),
            )

            EventBus.send(
                RouteEvent.Add(
                    params = RepeaterReferenceFragment.routeParams(),
                ),
            )

            mPopupMenu.dismiss()
        }

        sendData.setOnClickListener {
            App.instance?.appAnalytics?.sendEventYandex(
                "Настройка репитера",
                (it as AppCompatTextView).text.toString(),
            )

            EventBus.send(
                RouteEvent.Add(
                    params = SendRepeaterReportFragment.routeParams(repeaterAddress!!),
                ),
            )

            mPopupMenu.dismiss()
        }
    }

    /**
     * Called by ChoiceGainDialog with the chosen value. A gainType of exactly "dl" writes the DL
     * attenuation, and any other value writes UL. The list is blocked until the next data clears
     * the overlay.
     */
    override fun setGain(frequency: String, newGainValue: Int, gainType: String) {
        binding.apply {
            disableRv.visibility = View.VISIBLE
            detailsProgressBar.visibility = View.VISIBLE
        }

        if (gainType == "dl") {
            Log.d("Gain", "Start write freq - $frequency, newGain $newGainValue, gaintype = $gainType")
            val address = repeaterAddress
            bleController?.writeValue(
                address = address!!,
                value = BleWriteUtils.writeToChangeDl(
                    attValue = newGainValue,
                    freqName = frequency,
                ),
            )
            if (autoUpdateStatus) {
                // Polling stopped when the dialog opened, so it is restarted 100 ms after the
                // write.
                refreshJob = MainScope().launch {
                    delay(100)
                    updateRepeaterData()
                }
            } else {
                manualUpdate()
            }
        } else {
            Log.d("Gain", "Start write1 freq - $frequency, newGain $newGainValue, gaintype = $gainType")
            val address = repeaterAddress
            bleController?.writeValue(
                address = address!!,
                value = BleWriteUtils.writeToChangeUl(
                    attValue = newGainValue,
                    freqName = frequency,
                ),
            )
            if (autoUpdateStatus) {
                refreshJob = MainScope().launch {
                    delay(100)
                    updateRepeaterData()
                }
            } else {
                manualUpdate()
            }
        }
    }

    /**
     * Decides when the first full data set has arrived. It runs on every connected emission, so
     * after that it keeps refreshing lastDataUpdateTime and resetting autoUpdateDelay whenever the
     * data is complete.
     */
    internal fun checkFirstInitEnd(freqList: Collection<RepeaterPageState.RepeaterBleDevices.Frequency>) {
        var count = freqList.size

        // The threshold is half the enabled count, rounded down. For example, 5 enabled gives 2,
        // so 2 or more rows pass. With no currentDevice or no supported list the threshold is 0,
        // so even an empty list passes.
        if (count >= (currentDevice?.supportedFrequencies?.filter { it.value.enabled }?.size)?.div(2) ?: 0) {
            freqList.forEach {
                // A "-" value, which repeaterDisconnect writes, marks a row as not yet read, and
                // the check stops without clearing firstInit.
                if (it.ulGain.ulValue == "-" || it.dlGain.dlValue == "-") {
                    return
                }
            }
            firstInit = false
            autoUpdateDelay = 10000L

            // Set the initial update time for the first update
            lastDataUpdateTime = System.currentTimeMillis()

            updateStatus.postValue(false)
        }
    }

    /**
     * Called when the gain dialog is closed without a write. It restarts polling after 100 ms even
     * when auto update is off.
     */
    override fun skipScreen() {
        binding.apply {
            disableRv.visibility = View.VISIBLE
            detailsProgressBar.visibility = View.VISIBLE
        }

        refreshJob = MainScope().launch {
            delay(100)
            updateRepeaterData()
        }
    }

    /**
     * Runs on MainScope and is not tracked by any job. It checks the connection and Bluetooth,
     * then for each enabled supported frequency writes dlAddress and then ulAddress, pausing 100
     * ms after each. With 3 enabled frequencies that is at least 600 ms of delays.
     */
    private fun fetchFreqList(device: String) {
        MainScope().launch {
            try {
                // Проверяем соединение и состояние Bluetooth
                val deviceConnected = try {
                    bleController?.isDeviceConnected(device) == true
                } catch (e: Exception) {
                    false
                }
                if (!deviceConnected) {
                    handleConnectionLost("Соединение потеряно при отправке команды")
                    return@launch
                }

                val bluetoothEnabled = try {
                    bluetoothAdapter?.isEnabled == true
                } catch (e: Exception) {
                    false
                }
                if (!bluetoothEnabled) {
                    handleConnectionLost("Bluetooth отключен")
                    return@launch
                }

                var success = true
                supportedFreqList?.forEach { (_, freqData) ->
                    if (freqData.enabled) {
                        val connectedBeforeDl = try {
                            bleController?.isDeviceConnected(device) == true
                        } catch (e: Exception) {
                            false
                        }
                        if (!connectedBeforeDl) {
                            success = false
                            // return@forEach leaves only this frequency's lambda, so the loop
                            // moves on to the next frequency. One failure still marks the whole
                            // fetch as failed.
                            return@forEach
                        }

                        try {
                            bleController?.writeValue(device, freqData.dlAddress)
                            delay(100)

                            // Проверяем соединение после первой записи
                            val connectedBeforeUl = try {
                                bleController?.isDeviceConnected(device) == true
                            } catch (e: Exception) {
                                false
                            }
                            if (!connectedBeforeUl) {
                                success = false
                                return@forEach
                            }

                            bleController?.writeValue(device, freqData.ulAddress)
                            delay(100)
                        } catch (e: Exception) {
                            Log.e("RepeaterDetails", "Error writing to device", e)
                            success = false
                        }
                    }
                }

                // Only a fully successful pass moves the freshness timestamp forward; any failed
                // frequency reports a loss.
                if (success) {
                    // Обновляем время последнего получения данных
                    lastDataUpdateTime = System.currentTimeMillis()
                } else {
                    handleConnectionLost("Ошибка отправки команды")
                }

                // During the first load, updateStatus stays true until checkFirstInitEnd posts
                // false.
                if (!firstInit) {
                    updateStatus.postValue(false)
                }
            } catch (e: Exception) {
                Log.e("RepeaterDetails", "Error in fetchFreqList", e)
                handleConnectionLost("Ошибка получения данных")
            }
        }
    }

    /**
     * Stops polling and the chronometer, detaches the updateStatus observers, and marks the device
     * and every frequency row as disconnected, with alarms and shielding set to the Disconnect
     * code, values set to "-" and powers set to 0. It then republishes the device. The !! needs a
     * device in RepeaterBleDevices.store.
     */
    internal fun repeaterDisconnect() {
        // Останавливаем все процессы обновления
        stopUpdateRepeaterData()
        chronometer?.stop()

        // Проверяем, существует ли view lifecycle owner
        if (view != null) {
            // Отключаем наблюдатели
            try {
                // Reading viewLifecycleOwner while no view exists throws IllegalStateException,
                // which is only logged here.
                updateStatus.removeObservers(viewLifecycleOwner)
            } catch (e: IllegalStateException) {
                Log.d("RepeaterDetails", "ViewLifecycleOwner not available", e)
            }
        }

        // Проверяем, существует ли binding
        val binding = _binding
        // Without a binding, only the store side is updated, so the state is still correct when a
        // view is created again.
        if (binding == null) {
            Log.d("RepeaterDetails", "Binding is null, skipping UI updates in repeaterDisconnect")
            val currentDevice = RepeaterPageState.RepeaterBleDevices.store.value
            currentDevice?.connected = false
            lastDataUpdateTime = 0

            // Обновляем все частоты
            currentDevice?.frequenciesMapList?.forEach { (_, frequency) ->
                frequency.dlGain.ALCAlarm = RepeaterPageHandler.IndicatorState.Disconnect.code
                frequency.ulGain.ISOAlarm = RepeaterPageHandler.IndicatorState.Disconnect.code
                frequency.shielding = RepeaterPageHandler.IndicatorState.Disconnect.code
                frequency.disconnected = true
                frequency.dlGain.dlValue = "-"
                frequency.ulGain.ulValue = "-"
                frequency.dlGain.outputPower = 0
                frequency.dlGain.inputPower = 0
                frequency.dlGain.outputSignal = 0
            }

            // Обновляем состояние устройства
            RepeaterPageState.RepeaterBleDevices.store.onNext(currentDevice!!)
            return
        }

        // Обновляем UI безопасно
        binding.apply {
            chronometer?.visibility = View.INVISIBLE
            disableRv.visibility = View.VISIBLE
            detailsProgressBar.visibility = View.INVISIBLE

            infoHeader.apply {
                ivBluetooth.isSelected = true
                updateChronometr.visibility = View.INVISIBLE
                // Both switches are disabled until a reconnect re-enables them.
                switchAuto.isEnabled = false
                switchAutoUpdate.isEnabled = false
                ivUpdateStatus.isSelected = false
            }
        }

        // Обновляем состояние устройств
        val currentDevice = RepeaterPageState.RepeaterBleDevices.store.value
        currentDevice?.connected = false
        lastDataUpdateTime = 0

        // Обновляем все частоты
        currentDevice?.frequenciesMapList?.forEach { (_, frequency) ->
            frequency.dlGain.ALCAlarm = RepeaterPageHandler.IndicatorState.Disconnect.code
            frequency.ulGain.ISOAlarm = RepeaterPageHandler.IndicatorState.Disconnect.code
            frequency.shielding = RepeaterPageHandler.IndicatorState.Disconnect.code
            frequency.disconnected = true
            frequency.dlGain.dlValue = "-"
            frequency.ulGain.ulValue = "-"
            frequency.dlGain.outputPower = 0
            frequency.dlGain.inputPower = 0
            frequency.dlGain.outputSignal = 0
        }

        // Обновляем состояние устройства
        RepeaterPageState.RepeaterBleDevices.store.onNext(currentDevice!!)

        // Обновляем текст статуса
        binding.infoHeader.tvUpdateStatus.apply {
            text = "Соединение потеряно"
            isSelected = false
        }
    }

    internal fun repeaterReconnect() {
        // Shows the loss message for 2500 ms; its action just dismisses it.
        val customSnackbar = CustomSnackbar.make(
            content!!,
            "Соединение потеряно. Каждые 6 секунд будет производиться попытка повторного подключения.",
            2500,
        ) { snackbar ->
            snackbar.dismiss()
        }

        customSnackbar.show()

        connectAgainJob = MainScope().launch {
            // Each pass checks Bluetooth, waits 2 s, tries to connect, waits 6 s and checks the
            // result, so a pass takes at least 8 s. When Bluetooth is off, the pass skips the
            // attempt and the loop checks again every 2 s.
            while (!repeaterConnected) {
                val bluetoothEnabled = try {
                    bluetoothAdapter?.isEnabled == true
                } catch (e: Exception) {
                    false
                }

                delay(2000)

                if (!bluetoothEnabled) {
                    continue
                }

                // Попытка подключения
                repeaterAddress?.let { address ->
                    try {
                        bleController?.connectAgainDevice(address)
                    } catch (e: Exception) {
                        Log.e("RepeaterDetails", "Error in reconnect attempt", e)
                    }
                }
                delay(6000)

                // Проверяем результат подключения
                val isConnected = try {
                    val isConnectedInController = bleController?.isDeviceConnected(repeaterAddress!!) == true
                    val isConnectedInMap = RepeaterPageState.store.value?.connectedBleDeviceMap?.containsKey(repeaterAddress) == true
                    // The connection counts only when the controller reports it and the address is
                    // in connectedBleDeviceMap, the same pair of checks the poll makes.
                    isConnectedInController && isConnectedInMap
                } catch (e: Exception) {
                    false
                }

                if (isConnected) {
                    repeaterConnected = true
                    reconnectBegin = false
                    // runCatching keeps the loop alive when the fragment is detached and
                    // requireContext throws.
                    runCatching {
                        requireContext().toast("Устройство подключено")
                    }

                    // Возобновляем работу
                    chronometer?.start()
                    // Adds a fresh updateStatus observer, because repeaterDisconnect removed the
                    // previous ones.
                    configureUpdateStatusObserver()

                    chronometer?.visibility = View.VISIBLE
                    _binding?.disableRv?.visibility = View.VISIBLE
                    _binding?.infoHeader?.apply {
                        tvUpdateStatus.text = "Обновление"
                        tvUpdateStatus.isSelected = false
                    }
                    _binding?.infoHeader?.apply {
                        ivBluetooth.isSelected = false
                        updateChronometr.visibility = View.VISIBLE
                    }

                    // Обновляем состояние устройства
                    val currentDevice = RepeaterPageState.RepeaterBleDevices.store.value
                    // Clears the disconnected marks on the rows. Their "-" values stay until new
                    // data replaces them.
                    currentDevice?.connected = true
                    currentDevice?.frequenciesMapList?.forEach { (_, frequency) ->
                        frequency.disconnected = false
                    }

                    // Обновляем store
                    RepeaterPageState.RepeaterBleDevices.store.onNext(currentDevice!!)

                    // Waits 500 ms before enabling notifications on the device; a failure there is
                    // only logged.
                    delay(500)

                    try {
                        bleController!!.setNotify(repeaterAddress!!)
                    } catch (e: Exception) {
                        Log.e("RepeaterDetails", "Error setting notify", e)
                    }
                    // Resetting the timestamp gives the new connection a full 15 s before the
                    // timeout check can report a loss.
                    lastDataUpdateTime = System.currentTimeMillis()

                    if (autoUpdateStatus) {
                        updateRepeaterData()
                    } else {
                        manualUpdate()
                    }
                }
            }
            // Runs once the loop exits, after a pass has set repeaterConnected back to true.
            connectAgainJob?.cancel()
        }
    }

    override fun onPause() {
        super.onPause()
        // Drops every pending poll. onResume does not repost it; onStart calls updateRepeaterData
        // again.
        mHandler?.removeCallbacksAndMessages(null)
    }

    override fun onStop() {
        super.onStop()
        try {
            // Unregistering a receiver that is not registered throws, so the error is caught and
            // logged.
            context?.unregisterReceiver(bluetoothStateReceiver)
        } catch (e: Exception) {
            Log.e("RepeaterDetails", "Error unregistering Bluetooth receiver", e)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // With mHandler null, any later updateRepeaterData call posts nothing.
        mHandler = null
        // Runs on MainScope, so it outlives the fragment. It writes the name and coordinate into
        // the device object and stores it in repeaterItemMap under the address. It then
        // republishes under the store's mutex and cancels all four jobs.
        MainScope().launch {
            val currentDeviceStore = RepeaterPageState.RepeaterBleDevices.store.value
            currentDeviceStore?.apply {
                name = repeaterName
                location = repeaterCoordinate
            }

            val store = RepeaterPageState.store.value?.repeaterItemMap
            if (store != null && repeaterAddress != null) {
                // The !! requires a device in RepeaterBleDevices.store whenever the map and the
                // address both exist.
                store[repeaterAddress!!] = currentDeviceStore!!

                RepeaterPageState.store.mutex.withLock {
                    RepeaterPageState.store.onNext(
                        RepeaterPageState.store.value?.copy(
                            repeaterItemMap = store,
                        )!!,
                    )
                }
            }

            switchRefreshJob?.cancel()
            refreshJob?.cancel()
            rfSwitchWriteJob?.cancel()
            connectAgainJob?.cancel()
        }
    }

    companion object {
        const val ARG_DEVICE_NAME = "deviceName"
        const val ARG_DEVICE_COORDINATE = "coordinate"
        const val ARG_DEVICE_ADDRESS = "deviceAddress"

        /**
         * Builds the route for this screen. Each argument is stored under its key; a null value is
         * stored as null and later read back as a null string.
         */
        fun routeParams(
            deviceName: String? = null,
            coordinate: String? = null,
            address: String? = null,
        ): RouteEvent.RouteParams {
            val args = Bundle()
            args.putString(ARG_DEVICE_NAME, deviceName)
            args.putString(ARG_DEVICE_COORDINATE, coordinate)
            args.putString(ARG_DEVICE_ADDRESS, address)
            return RouteEvent.RouteParams(RepeaterDetailsFragment::class.java, args)
        }
    }
}
