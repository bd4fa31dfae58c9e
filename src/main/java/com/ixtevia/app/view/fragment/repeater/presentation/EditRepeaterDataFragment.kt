package com.ixtevia.app.view.fragment.repeater.presentation

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import com.ixtevia.app.App
import com.ixtevia.app.R
import com.ixtevia.app.databinding.FragmentSpecifyingRepeaterDataBinding
import com.ixtevia.app.ext.snackBarMessage
import com.ixtevia.app.ext.toast
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.handlers.pages.RepeaterPageHandler
import com.ixtevia.app.rest.HeaderInterceptor
import com.ixtevia.app.states.InternetState
import com.ixtevia.app.states.pages.RepeaterPageState
import com.ixtevia.app.view.activity.showAlertDialog
import com.ixtevia.app.view.fragment.BaseFragment
import com.ixtevia.app.view.fragment.repeater.bleController.BleController
import com.ixtevia.app.view.fragment.repeater.presentation.allDevices.RepeaterFragment
import com.ixtevia.app.view.fragment.repeater.repository.RepeaterRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow

/**
 * Lets the user edit the name and coordinate of one repeater taken from RepeaterPageState.store.
 * Saving writes the edited copy back into the store and posts it on EventBus; resetting removes
 * the repeater either remotely or locally. Arguments are read only in onViewCreated, so the fields
 * that hold them stay null until then.
 */
class EditRepeaterDataFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment keeps no reference to
     * views that have been destroyed.
     */
    private var _binding: FragmentSpecifyingRepeaterDataBinding? = null
    /**
     * These three are filled from the arguments in onViewCreated; repeaterAddress is also the key
     * used to find the device in currentBleDeviceMap.
     */
    private var repeaterName: String? = null
    private var repeaterCoord: String? = null
    private var repeaterAddress: String? = null
    /**
     * Trimmed field text kept by textChangedListener. Before the first edit it holds the untrimmed
     * text set in onViewCreated, and it feeds the details route after saving.
     */
    private var newName: String? = null
    private var newCoord: String? = null
    /**
     * Stays null if there are no arguments; only true sends the user back to the details screen
     * after saving.
     */
    private var fromDetailsScreen: Boolean? = null
    /**
     * Written by the collector in configureObserver and read when a reset is confirmed. It starts
     * as true, so until the first emission the remote reset path is taken.
     */
    var internetIsActive: Boolean = true

    /**
     * Taken from the store's current value when the fragment is constructed, and used only to find
     * the device by address.
     */
    private val currentBleDeviceMap: MutableMap<String, RepeaterPageState.RepeaterBleDevices>
    /**
     * The device being edited. It is null until onViewCreated looks it up, and each text change
     * then replaces it with a new copy.
     */
    private var currentBleDevice: RepeaterPageState.RepeaterBleDevices?
    val repository: RepeaterRepository by lazy { RepeaterRepository() }

    /**
     * Holds the last text-change coroutine so that the next edit can cancel it.
     */
    private var textChangeJob: Job? = null

    /**
     * Runs at construction. error throws IllegalStateException when the store has no value, so
     * this fragment can't be created before the repeater map is loaded.
     */
    init {
        val repeaterItemMap =
            RepeaterPageState.store.value?.repeaterItemMap ?: error("Value isn't initialize")
        currentBleDeviceMap = repeaterItemMap
        currentBleDevice = null
    }

    companion object {

        /**
         * The Bundle keys must match the ones onViewCreated reads back; fromDetailsScreen defaults
         * to true.
         */
        fun routeParams(
            name: String,
            coordinate: String,
            repeaterAddress: String,
            fromDetailsScreen: Boolean = true,
        ): RouteEvent.RouteParams {
            return RouteEvent.RouteParams(EditRepeaterDataFragment::class.java, Bundle().apply {
                putString("repeaterCoordinate", coordinate)
                putString("repeaterName", name)
                putString("repeaterAddress", repeaterAddress)
                putBoolean("fromDetailsScreen", fromDetailsScreen)
            })
        }
    }

    /**
     * Resolved on first use in the local reset path; it is null if the fragment has no context at
     * that moment.
     */
    private val bleController: BleController? by lazy {
        this.context?.applicationContext?.let { context ->
            BleController.getBleController(context)
        }
    }

    /**
     * Throws a NullPointerException if used outside the span from onCreateView to onDestroyView.
     */
    private val binding get() = _binding!!

    override val menuItemId = R.id.page_6

    override var menuIsShow = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        _binding = FragmentSpecifyingRepeaterDataBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.footer.root.visibility = View.INVISIBLE
        // The second footer holds the save button that is wired up below.
        binding.footerSecond.root.visibility = View.VISIBLE
        binding.header.tvHeaderTitle.text = "Ред. данные"
        binding.header.ivBack.visibility = View.VISIBLE
        binding.spinnerRepeaterTypeData.visibility = View.GONE

        binding.header.ivBack.setOnClickListener {
            activity?.onBackPressed()
        }

        binding.header.ivBack.setOnClickListener {
            activity?.onBackPressed()
        }

        repeaterName = arguments?.getString("repeaterName")
        repeaterCoord = arguments?.getString("repeaterCoordinate")
        repeaterAddress= arguments?.getString("repeaterAddress")
        // getBoolean gives false when the key is missing; the field is null only when arguments is
        // null.
        fromDetailsScreen = arguments?.getBoolean("fromDetailsScreen")

        // These setText calls run before the TextWatchers are attached, so they don't trigger
        // textChangedListener. A null argument gives empty text, so newName and newCoord become ""
        // rather than null.
        binding.deviceNameEditText.setText(repeaterName)
        binding.locationEditTextData.setText(repeaterCoord)
        newName = binding.deviceNameEditText.text.toString()
        newCoord = binding.locationEditTextData.text.toString()

        // Null when the address is missing or not in the map. In that case save returns early and
        // the connect code stays hidden.
        currentBleDevice = repeaterAddress?.let { currentBleDeviceMap[it] }

        configureObserver()

        // Both setup calls depend on currentBleDevice and repeaterAddress, which are assigned
        // above.
        setupConnectCode()

        setupDeviceKey()

        // An edit in either field runs the same textChangedListener, which rereads both fields.
        binding.deviceNameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(text: Editable?) {
                textChangedListener()
            }
        })
        binding.locationEditTextData.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(text: Editable?) {
                textChangedListener()
            }

        })

        binding.resettingRepeater.setOnClickListener {
            App.instance?.appAnalytics?.sendEventYandex("Редактирование данных репитера",
                (it as AppCompatTextView).text.toString())
            // The reset is offered only when an address came in the arguments.
            repeaterAddress?.let { clickToDelete(it) }
        }

        binding.footerSecond.saveRepeaterData.setOnClickListener {
            App.instance?.appAnalytics?.sendEventYandex("Редактирование данных репитера",
                (it as AppCompatButton).text.toString())
            // Without a matched device there is nothing to write, so the click does nothing beyond
            // the analytics event.
            if (repeaterAddress == null || currentBleDevice == null) return@setOnClickListener
            // Replaces the store map's entry for this address with the edited copy. The onNext
            // call then re-emits the state with that map so that subscribers see the change. The
            // !! operators throw if the store lost its value in between.
            RepeaterPageState.store.value?.repeaterItemMap?.put(
                repeaterAddress!!,
                currentBleDevice!!
            )
            RepeaterPageState.store.onNext(
                RepeaterPageState.store.value?.copy(
                    repeaterItemMap = RepeaterPageState.store.value?.repeaterItemMap!!
                )!!
            )
            // Hands the edited device to RepeaterPageHandler to persist.
            currentBleDevice?.let { repeaterEntity ->
                EventBus.send(
                    RepeaterPageHandler.UpdateRepeaterEntityInDataBase(
                        repeaterEntity
                    )
                )
            }
            // Rebuilds the back stack as list then details, using the edited name and coordinate;
            // otherwise the stack holds only the list. newName and newCoord are non-null here
            // because onViewCreated set them.
            if (fromDetailsScreen == true) {
                EventBus.send(
                    RouteEvent.ReplaceStack(
                        listOf(
                            RepeaterFragment.routeParams(),
                            RepeaterDetailsFragment.routeParams(
                                newName!!,
                                newCoord!!,
                                repeaterAddress!!
                            )
                        )
                    )
                )
            } else {
                EventBus.send(
                    RouteEvent.ReplaceStack(
                        listOf(
                            RepeaterFragment.routeParams(),
                        )
                    )
                )
            }
        }
    }

    /**
     * Shows the device's pin code as tappable text that copies it. INVISIBLE keeps the layout
     * space when the device or its pinCode is null or empty.
     */
    private fun setupConnectCode() {
        val pinCode = currentBleDevice?.pinCode
        if (pinCode.isNullOrEmpty()) {
            binding.repeaterConnectCodeLayout.visibility = View.INVISIBLE
            return
        }
        binding.repeaterConnectCodeLayout.visibility = View.VISIBLE
        binding.tvConnectCode.apply {
            text = pinCode
            setOnClickListener {
                clickToClipboard(binding.tvConnectCode.text.toString()) }
        }
    }

    /**
     * Shows the trimmed address and copies the trimmed value on tap; the layout is GONE when the
     * address is null or empty.
     */
    private fun setupDeviceKey() {
        if (repeaterAddress.isNullOrEmpty()) {
            binding.repeaterDeviceKeyLayout.visibility = View.GONE
            return
        }
        binding.repeaterDeviceKeyLayout.visibility = View.VISIBLE
        binding.tvDeviceKey.apply {

            text = repeaterAddress?.trim()
            setOnClickListener {
                repeaterAddress?.run { clickToClipboard(this.trim()) }
            }
        }
    }

    /**
     * Cancels the previous job, then rereads both fields on the main thread. The save button is
     * enabled only when both trimmed values are non-empty; for example, a name of "  " trims to ""
     * and disables it.
     */
    private fun textChangedListener() {
        textChangeJob?.cancel()
        textChangeJob = MainScope().launch {
            val name = binding.deviceNameEditText.text.toString().trim()
            val coord = binding.locationEditTextData.text.toString().trim()
            binding.footerSecond.saveRepeaterData.isEnabled = name.isNotEmpty() && coord.isNotEmpty()
            newName = name
            newCoord = coord
            // The copy keeps every other field of the stored device and only replaces name,
            // address and coordinate; if no device matched the address this stays null and saving
            // does nothing.
            currentBleDevice = this@EditRepeaterDataFragment.currentBleDevice?.copy(
                name = name, address = repeaterAddress, location = coord)

        }
    }

    /**
     * Asks for confirmation first. On yes, a present token with internet starts
     * clickToDeleteRequest on Dispatchers.IO in lifecycleScope. A present token without internet
     * shows a snackbar. Without a token the repeater is removed from the map, its BLE connection
     * is dropped, and the list is shown.
     */
    private fun clickToDelete(repeaterAddress: String) {
        if (activity != null) {
            activity?.showAlertDialog(message = "Удалить авторизацию репитера?" +
                    " \nПри этому будет сброшен код авторизации и удален репитер из списка устройств.", actionMessage = "Да",
                rejectMessage = "Нет") { resultDialog ->
                if (resultDialog) {
                    // HeaderInterceptor.token being non-null is what selects the remote path over
                    // the local one.
                    if (HeaderInterceptor.token != null) {
                        if (internetIsActive) {
                            try {
                                lifecycleScope.launch(Dispatchers.IO) {
                                    clickToDeleteRequest(
                                        this@EditRepeaterDataFragment,
                                        repeaterAddress
                                    )
                                }
                            } catch (t: Throwable) {
                                t.printStackTrace()
                                requireContext().toast("Ошибка, попробуйте снова, попробуйте позже")
                                replaceStack()
                            }
                        } else {
                            // Hides any progress bar before telling the user there is no
                            // connection.
                            progressVisible(false)
                            view?.run {
                                snackBarMessage(
                                    "Нет подключения к интернет."
                                )
                            }
                        }
                    } else {
                        view?.run {
                            snackBarMessage(
                                "Вы не авторизованы сброс будет произведен локально.",
                                3000
                            )
                        }
                        // The progress bar is shown and hidden within the same synchronous block;
                        // removal and disconnect are only requested here.
                        progressVisible(true)
                        EventBus.send(
                            RepeaterPageHandler.RemoveToRepeaterMapList(repeaterAddress)
                        )
                        // Skipped when no BleController could be obtained from the application
                        // context.
                        this@EditRepeaterDataFragment.bleController?.run {
                            disconnectDevice(repeaterAddress)
                        }
                        progressVisible(false)
                        replaceStack()
                    }
                }
            }
        }
    }

    /**
     * Leaves only the repeater list on the back stack, the same route as saving when not coming
     * from details.
     */
    public fun replaceStack() {
        EventBus.send(
            RouteEvent.ReplaceStack(
                listOf(
                    RepeaterFragment.routeParams(),
                )
            )
        )
    }

    var unknownError: String = "Устройство с таким id не найдено"

    /**
     * Switches between the form and the progress bar; INVISIBLE keeps the layout size stable while
     * hidden.
     */
    public fun progressVisible( status: Boolean) {
        if (status) {
            binding.deviceScrollViewData.visibility = View.INVISIBLE
            binding.pgProgressBarData.visibility = View.VISIBLE

        } else {
            binding.deviceScrollViewData.visibility = View.VISIBLE
            binding.pgProgressBarData.visibility = View.INVISIBLE
        }
    }

    private fun configureObserver() {
        // Tracks connectivity so deletion can choose between remote and local reset
        lifecycleScope.launch {
            // Keeps internetIsActive in step with the connectivity store; distinctUntilChanged
            // skips repeated identical states. Collection stops with the fragment's lifecycle,
            // leaving the last value.
            InternetState.store.behavior.asFlow()
                .map { state -> state.internetIsActive }
                .distinctUntilChanged()
                .collect { isActive -> internetIsActive = isActive }
        }
    }

}
