/*
 * Scans for nearby Bluetooth LE repeaters, lists the ones whose names pass a model filter, and
 * lets the user pick one to set up. Scanning starts in onStart when location services are on. The
 * scan callback collects devices into devicesList, and when the scan finishes it filters them into
 * the adapter, switching the progress bar through scanState. A tap either checks the device with
 * the server (when authorized) or goes straight to a setup screen, after storing the choice in
 * RepeaterPageState and routing through EventBus. The email and code fields are mirrored into an
 * activity-scoped view model, whose LiveData drive the auth layout, timers and loading overlay.
 */
package com.ixtevia.app.view.fragment.repeater.presentation.networkDevice

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.isaev.myble.BleDevice
import com.isaev.myble.scan.BleScanCallback
import com.ixtevia.app.App
import com.ixtevia.app.Const
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.databinding.FragmentNetworkDevicesBinding
import com.ixtevia.app.ext.isHasRepeaterInList
import com.ixtevia.app.ext.makeTextClickable
import com.ixtevia.app.ext.snackBarMessage
import com.ixtevia.app.ext.toast
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.rest.HeaderInterceptor
import com.ixtevia.app.rest.TokenResult
import com.ixtevia.app.states.pages.RepeaterPageState
import com.ixtevia.app.utils.AppPreferences
import com.ixtevia.app.view.activity.MainActivity
import com.ixtevia.app.view.activity.showAlertDialog
import com.ixtevia.app.view.fragment.BaseFragment
import com.ixtevia.app.view.fragment.repeater.bleController.BleController
import com.ixtevia.app.view.fragment.repeater.presentation.NetworkDeviceReferenceFragment
import com.ixtevia.app.view.fragment.repeater.presentation.allDevices.RepeaterFragment
import com.ixtevia.app.view.fragment.repeater.presentation.specifyingRepeaterData.SpecifyingRepeaterDataFragment
import com.ixtevia.app.view.fragment.repeater.presentation.specifyingRepeaterData.SpecifyingRepeaterDataWithAuthFragment
import com.ixtevia.app.view.fragment.repeater.repeaterDataBase.RepeaterModelDataBase
import com.ixtevia.app.view.fragment.repeater.repository.RepeaterRepository
import com.ixtevia.app.view.renderer.NetworkDevicesCellRenderer
import com.ixtevia.app.view.renderer.NetworkDevicesCellRenderer.NetworkDevicesCellAdapterItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

class NetworkDevicesFragment : BaseFragment() {

  private var _binding: FragmentNetworkDevicesBinding? = null

  /**
   * Valid only between onCreateView and onDestroyView; code that can run after the view is gone,
   * such as scan callbacks, must use _binding or check isResumed instead.
   */
  private val binding get() = _binding!!
  override val menuIsShow: Boolean = true
  override val menuItemId: Int
    get() = R.id.page_6

  private val viewModel: NetworkDeviceViewModel by activityViewModels()
  /**
   * Lazy and nullable: it stays null if the fragment has no context on first access, and every use
   * goes through ?. so scanning is then silently skipped.
   */
  private val bleController by lazy { context?.applicationContext?.let { BleController.getBleController(it) } }

  /**
   * Mirrors viewModel.isAuthorization and is set only by its observer; the item click handler
   * reads it to choose between the server check and the direct path.
   */
  private var isAuthorization = false

  /**
   * Every device seen by the scan callback, kept across scans; only the filtered subset built in
   * onFinish reaches the adapter.
   */
  private val devicesList = mutableListOf<NetworkDevicesCellAdapterItem>()

  private val adapter: MultiTypeAdapter by lazy {
    val adapter = MultiTypeAdapter()
    adapter.registerRenderer(
      NetworkDevicesCellRenderer().apply {
        // Three outcomes per tap: authorized users go through checkIsInDb, developer mode skips
        // auth via clickToItemSecond, and everyone else only gets a snackbar message.
        clickToItem = {
          App.instance?.appAnalytics?.sendEventYandex(
            "Подключение репитера",
            "Выбор репитера из списка"
          )
          if (isAuthorization) {
            checkIsInDb(it)
          } else {
            if (Const.REPEATER_DEVELOPER_MODE) {
              clickToItemSecond(it)
            } else {
              viewModel.sendToast("Авторизуйтесь, чтобы приступить к настройке репитера.")
            }
          }
        }
      }
    )
  }

  private val scanState = MutableLiveData<String>()

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Runs before any view observer exists; because the view model is shared with the activity,
    // its LiveData replay the latest value once settingUpAuthorizationFields observes it.
    viewModel.checkAuthorization()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    _binding = FragmentNetworkDevicesBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    _binding = null
  }

  @SuppressLint("MissingPermission")
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding.header.tvHeaderTitle.text = "Подключение\nрепитера"
    binding.rvNetworkDeviceList.layoutManager =
      LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    binding.rvNetworkDeviceList.adapter = adapter
    // With no animator, the full list replacement done by setData in onFinish is not animated.
    binding.rvNetworkDeviceList.itemAnimator = null
    binding.header.ivBack.visibility = View.VISIBLE


    configureObservables()
    observeScanState()

    // Runs before the TextWatchers below are attached, so restoring saved email and code with
    // setText does not echo back into the view model.
    settingUpAuthorizationFields()

    binding.turnOnGeoServiceBtn.setOnClickListener {
      context?.let {
        buildAlertMessageNoLocation(
          it,
          "Для поиска BluetoothLE устройств необходимо включить службы геолокации!"
        )
      }
    }

    binding.header.ivBack.setOnClickListener {
      activity?.onBackPressed()
    }

    binding.header.btnBurger.setOnClickListener {
      (activity as MainActivity).showBurgerMenu(true)
    }

    binding.footer.scanRepeaterBle.setOnClickListener {
      App.instance?.appAnalytics?.sendEventYandex(
        "Подключение репитера",
        (it as AppCompatButton).text.toString()
      )

      App.instance?.appAnalytics?.sendEventYandex(
        "Подключение репитера",
        (it as AppCompatButton).text.toString()
      )

      // Empties the visible list first so results from an earlier scan are not shown while the new
      // scan runs.
      adapter.clearData()
      startBleScanner()
    }

    // Each edit is pushed into the view model, which keeps the text across view recreation and
    // provides it to sendCodeToMail and confirmCode.
    binding.emailView.findViewById<TextView>(R.id.enter_text_et).addTextChangedListener(
      object :
        TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
          viewModel.setEmailText(s.toString())
        }

      }
    )

    binding.enterCodeView.findViewById<TextView>(R.id.enter_text_et).addTextChangedListener(
      object :
        TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
          viewModel.setConfirmCode(s.toString())
        }

      }
    )

    binding.emailView.findViewById<AppCompatButton>(R.id.send_code_btn).setOnClickListener {
      App.instance?.appAnalytics?.sendEventYandex(
        "Подключение репитера",
        "Отправить E-mail"
      )
      viewModel.sendCodeToMail()
    }

    binding.enterCodeView.findViewById<AppCompatButton>(R.id.send_code_btn).setOnClickListener {
      App.instance?.appAnalytics?.sendEventYandex(
        "Подключение репитера",
        "Отправить Код подтверждения"
      )
      viewModel.confirmCode()
    }

    val codeEt = binding.enterCodeView.findViewById<TextInputEditText>(R.id.enter_text_et)
    codeEt.inputType = InputType.TYPE_CLASS_NUMBER
    // Appends to any existing filters rather than replacing them; a pasted "12345678" is cut to
    // "123456".
    codeEt.filters += InputFilter.LengthFilter(6)


    // Only the second phrase is made clickable, and tapping it opens the reference screen about
    // why repeaters may not be found.
    binding.repeaterNotFoundTv.run {
      makeTextClickable(
        "Репитеры не найдены. Ознакомиться с возможными причинами.",
        "Ознакомиться с возможными причинами",
        {
          App.instance?.appAnalytics?.sendEventYandex(
            "Подключение репитера",
            "Репитеры не найдены. Ознакомиться с возможными причинами."
          )
          EventBus.send(
            RouteEvent.Add(
              NetworkDeviceReferenceFragment.routeParams()
            )
          )
        },
        true,
        false
      )
    }
  }


  private fun startBleScanner() {
    // Only fine location is checked; without it nothing is scanned and scanState stays unchanged,
    // so the button remains enabled.
    if (isLocationPermissionGranted()) {
      bleController?.bleManager?.startScan(scanCallback)
      // postValue makes the scanState observer show the progress bar and disable the scan button
      // until onFinish posts "StopScan".
      scanState.postValue("StartScan")
    } else {
      Timber.tag(TAG).e("Разрешения не получены")
    }
  }

  private val scanCallback = object : BleScanCallback() {

    override fun onStart(startScanSuccess: Boolean, info: String?) {
      // Uses _binding because the scan can start after the view has been destroyed.
      _binding?.repeaterNotFoundTv?.visibility = View.GONE
    }

    override fun onLeScan(device: BleDevice?, rssi: Int, scanRecord: ByteArray?) {

      Timber.tag("ScanCallback").e(
        "Found ble device ! Name: ${device?.name}, address: ${device?.address ?: "null"}"
      )

      // The duplicate check relies on the item's equals with the same name/address defaults, so a
      // device reported many times during one scan is recorded once by that comparison.
      if (!devicesList.contains(
          NetworkDevicesCellAdapterItem(
            name = device?.name
              ?: "null",
            address = device?.address ?: "Unknown"
          )
        )
      ) {
        devicesList.add(
          NetworkDevicesCellAdapterItem(
            name = device?.name ?: "null",
            address = device?.address ?: "Unknown"
          )
        )
      }
    }

    override fun onFinish() {
      // The model filter takes priority, with the Bluetooth name list as the fallback; a device is
      // kept only if its name is contained in that filter.
      val repeaterModelForCheck =
        (RepeaterModelDataBase.repeaterModelFilter ?: RepeaterModelDataBase.bluetoothListNameFilter)
      val list = devicesList.filter {
        // Names defaulted to "null" in onLeScan, and "unknown", are dropped; for example
        // ("null","A1") is removed while a matching name stays.
        it.name != "unknown" && it.name != "null" && repeaterModelForCheck.contains(
          it.name
        )
      }
      // The binding and adapter are touched only while the fragment is resumed; otherwise the
      // method returns before posting "StopScan".
      if (isResumed) {
        if (list.isEmpty()) {
          binding.repeaterNotFoundTv.visibility = View.VISIBLE
        } else {
          binding.repeaterNotFoundTv.visibility = View.INVISIBLE
        }
        Timber.tag("ScanCallback finish").d(
          list.toString()
        )
        adapter.setData(list)
      } else {
        return
      }
      scanState.postValue("StopScan")
    }
  }

  /**
   * Reacts only to the two exact strings posted by this fragment; any other value leaves the
   * progress bar and button as they are.
   */
  private fun observeScanState() {
    scanState.observe(viewLifecycleOwner) {
      if (it == "StartScan") {
        binding.progressBar.visibility = View.VISIBLE
        binding.footer.scanRepeaterBle.isEnabled = false
      } else if (it == "StopScan") {
        binding.progressBar.visibility = View.GONE
        binding.footer.scanRepeaterBle.isEnabled = true
      }
    }
  }

  /**
   * Stores tokens only when both are non-empty; a result with an empty refresh token changes
   * nothing in AppPreferences or HeaderInterceptor.
   */
  private val tokenObserver = Observer<TokenResult> {

    if (it.accessToken.isNullOrEmpty() || it.refreshToken.isNullOrEmpty()) {
      return@Observer
    }

    AppPreferences.accessToken = it.accessToken
    AppPreferences.refreshToken = it.refreshToken
    // Sets the token on the shared HeaderInterceptor object, so it applies to later requests made
    // through it.
    HeaderInterceptor.token = it
  }

  private fun checkIsInDb(item: NetworkDevicesCellAdapterItem) {
    val repository = RepeaterRepository()

    // Runs on the main dispatcher because it updates views and routes screens; the repository call
    // is suspended inside the same coroutine.
    lifecycleScope.launch(Dispatchers.Main) {
      runCatching {
        try {
          // These shared interceptor flags are set before the request so the check runs with them
          // in place.
          HeaderInterceptor.accessNeed = true
          HeaderInterceptor.refreshing = false
          viewModel.setLoading(true)
          val result = repository.checkIsRepeaterInDB(item.address)
          // A successful response leads to the authorized setup path; any non-successful one falls
          // back to developer mode or to a yes/no dialog.
          if (result.isSuccessful) {
            viewModel.setLoading(false)
            clickToItem(item)
          } else {
            viewModel.setLoading(false)
            if (Const.REPEATER_DEVELOPER_MODE) {
              clickToItemSecond(item)
            } else {
              activity?.let {
                it.showAlertDialog(
                  message = "Вы хотите включить авторизацию для входа в настройки репитера?",
                  actionMessage = "Да",
                  rejectMessage = "Нет",
                  callback = { boolean ->
                    if (boolean) clickToItem(item) else clickToItemSecond(item)
                  }
                )
              }
            }
          }
        } catch (e: SocketTimeoutException) {
          // Every catch resets loading so the progress overlay from setLoading(true) is not left
          // on after a failed request.
          e.printStackTrace()
          viewModel.setLoading(false)
          view?.snackBarMessage(text = "Ошибка, возможно отсутствует подключение к интернету.")
        } catch (e: TimeoutException) {
          e.printStackTrace()
          viewModel.setLoading(false)
          view?.snackBarMessage(text = "Ошибка, возможно отсутствует подключение к интернету.")
        } catch (e: Exception) {
          e.printStackTrace()
          viewModel.setLoading(false)
          view?.snackBarMessage(text = "Ошибка, возможно отсутствует подключение к интернету.")
        }
      }
    }
  }

  /**
   * If the address is already in the user's repeater list, no new setup starts: a toast is shown
   * and the stack is replaced with the repeater list screen.
   */
  private fun clickToItem(item: NetworkDevicesCellAdapterItem) {
    if (!isHasRepeaterInList(item.address)) {
      // Copies the current page state so its other fields are kept, or starts from a default state
      // when none exists, and records the selected repeater.
      RepeaterPageState.store.onNext(
        RepeaterPageState.store.value?.copy(
          checkedBleRepeater = RepeaterPageState.RepeaterBleDevices(
            name = item.name,
            address = item.address
          )
        )
          ?: RepeaterPageState().copy(
            checkedBleRepeater = RepeaterPageState.RepeaterBleDevices(
              name = item.name,
              address = item.address
            )
          )
      )
      EventBus.send(
        RouteEvent.Add(
          SpecifyingRepeaterDataWithAuthFragment.routeParams(
            repeaterAddress = item.address,repeaterName = item.name
          )
        )
      )
    } else {
      requireContext().toast(
        SpecifyingRepeaterDataWithAuthFragment.ConnectState.SecondConnect.message
      )
      EventBus.send(
        RouteEvent.Replace(
          RepeaterFragment.routeParams()
        )
      )
    }


  }

  /**
   * Same flow as clickToItem except that it opens SpecifyingRepeaterDataFragment, passing address
   * and name by position.
   */
  private fun clickToItemSecond(item: NetworkDevicesCellAdapterItem) {
    if (!isHasRepeaterInList(item.address)) {
      RepeaterPageState.store.onNext(
        RepeaterPageState.store.value?.copy(
          checkedBleRepeater = RepeaterPageState.RepeaterBleDevices(
            name = item.name,
            address = item.address
          )
        )
          ?: RepeaterPageState().copy(
            checkedBleRepeater = RepeaterPageState.RepeaterBleDevices(
              name = item.name,
              address = item.address
            )
          )
      )
      EventBus.send(
        RouteEvent.Add(
          SpecifyingRepeaterDataFragment.routeParams(
            item.address,item.name
          )
        )
      )
    } else {
      requireContext().toast(
        SpecifyingRepeaterDataWithAuthFragment.ConnectState.SecondConnect.message
      )
      EventBus.send(
        RouteEvent.Replace(
          RepeaterFragment.routeParams()
        )
      )
    }
  }

  /**
   * Binds the auth layout to the view model and restores email and code text saved from an earlier
   * view.
   */
  private fun settingUpAuthorizationFields() {
    viewModel.isCodeSendFirst.observe(
      viewLifecycleOwner
    ) {
      when (it) {
        true -> {
          binding.enterCodeView.visibility = View.VISIBLE
        }
        false -> {
          binding.enterCodeView.visibility = View.INVISIBLE
        }
      }
    }

    viewModel.isAuthorization.observe(
      viewLifecycleOwner
    ) {
      // Developer mode hides the auth layout and treats the user as authorized whatever value is
      // emitted.
      if (Const.REPEATER_DEVELOPER_MODE) {
        binding.authLayout.visibility = View.GONE
        isAuthorization = true
      } else {
        when (it) {
          true -> {
            binding.authLayout.visibility = View.GONE
            isAuthorization = true
          }
          false -> {
            binding.authLayout.visibility = View.VISIBLE
            isAuthorization = false
          }
        }
      }

    }

    // A second observer on isCodeSend; with the one in configureObservables, a true value both
    // clears the code field and locks the email input.
    viewModel.isCodeSend.observe(
      viewLifecycleOwner
    ) {
      // очистка поля ввода кода
      if (it) binding.enterCodeView.findViewById<TextInputEditText>(R.id.enter_text_et).text?.clear()
    }

    val email = viewModel.emailText.value

    if (email != null) {
      binding.emailView.findViewById<TextInputEditText>(R.id.enter_text_et).setText(email)
    }

    val confirmCode = viewModel.confirmCode.value

    if (confirmCode != null) {
      binding.enterCodeView.findViewById<TextInputEditText>(R.id.enter_text_et).setText(confirmCode)
    }

  }

  /**
   * Observers are tied to viewLifecycleOwner so they stop with the view and are registered again
   * on each onViewCreated.
   */
  private fun configureObservables() {
    viewModel.toastEvent.observe(viewLifecycleOwner) { event ->
      event?.let {
        // The null check skips empty events, such as after the toast is cleared in onDestroy.
        view?.snackBarMessage(it, duration = 3700)
      }
    }
    viewModel.token.observe(viewLifecycleOwner, tokenObserver)

    viewModel.isLoading.observe(
      viewLifecycleOwner
    ) {
      when (it) {
        true -> {
          binding.progressBar.visibility = View.VISIBLE
          // The scroll view is hidden rather than removed while loading, so the layout keeps its
          // size under the progress bar.
          binding.scrollViewNetworkDevice.visibility = View.INVISIBLE
        }
        false -> {
          binding.progressBar.visibility = View.GONE
          binding.scrollViewNetworkDevice.visibility = View.VISIBLE
        }
      }
    }

    viewModel.isCodeSend.observe(
      viewLifecycleOwner
    ) { state ->
      when (state) {
        // While a code is pending, the email field and its send button are disabled so the address
        // cannot change until isCodeSend is false again.
        true -> {
          binding.sendMailTimeTv.visibility = View.VISIBLE
          binding.emailView.findViewById<TextInputEditText>(R.id.enter_text_et).isEnabled = false
          binding.emailView.findViewById<AppCompatButton>(R.id.send_code_btn).isEnabled = false
        }
        false -> {
          binding.emailView.findViewById<TextInputEditText>(R.id.enter_text_et).isEnabled = true
          binding.emailView.findViewById<AppCompatButton>(R.id.send_code_btn).isEnabled = true
        }
      }
    }

    viewModel.timerState.observe(viewLifecycleOwner) { time ->
      binding.sendMailTimeTv.text = time
    }

    // Only hides the timer text; it is shown again when isCodeSend emits true.
    viewModel.sendTimerIsFinish.observe(viewLifecycleOwner) {
      if (it) binding.sendMailTimeTv.visibility = View.GONE
    }

  }

  override fun onStart() {
    super.onStart()
    // Clearing the pool forces fresh row views before the list is shown again.
    binding.rvNetworkDeviceList.recycledViewPool.clear()

    // включена ли служба геолокации
    if (locationStatusCheck()) {
      binding.turnOnGeoServiceBtn.visibility = View.GONE
      binding.tvTurnOnGeoServiceDescription.visibility = View.GONE
      binding.rvNetworkDeviceList.visibility = View.VISIBLE
      // A new scan starts on every onStart while location services are on, so returning to the
      // screen rescans.
      startBleScanner()
    } else {

      context?.let {
        binding.turnOnGeoServiceBtn.visibility = View.VISIBLE
        binding.tvTurnOnGeoServiceDescription.visibility = View.VISIBLE
        binding.rvNetworkDeviceList.visibility = View.INVISIBLE
      }
    }
    adapter.notifyDataSetChanged()
  }

  override fun onDestroy() {
    // The view model is shared with the activity and outlives this fragment, so its pending toast
    // is cleared here.
    viewModel.clearToast()
    super.onDestroy()
  }

  private fun isLocationPermissionGranted(): Boolean {
    return hasPermission(
      Manifest.permission.ACCESS_FINE_LOCATION
    )
  }


  companion object {

    val TAG: String = NetworkDevicesFragment::class.java.simpleName

    /**
     * Route used with EventBus by other screens to open this one.
     */
    fun routeParams() = RouteEvent.RouteParams(NetworkDevicesFragment::class.java)
  }
}
