/*
 * Runs the partner sign-in by phone, the partner profile loading, a resend countdown text and the
 * final repeater report behind the measurement and report sending screens. Screens push events
 * into handleAuthEvent and handleScreenStateEvent. These start coroutines on viewModelScope that
 * call PartnershipRepository and publish their results through LiveData fields. The signed-in flag
 * is kept both in _isAuth and in the shared PartnershipAuthState store: setAuthStatus writes the
 * store and collectAuthState copies each published value back into _isAuth. After a successful
 * sign-in, getPartnerInfo caches support contacts, role and name in AppPreferences and may prefill
 * the e-mail held in SendMeasurementsState.
 */
package com.ixtevia.app.view.fragment.complex

import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.handlers.SendReportToServerHandler
import com.ixtevia.app.repository.PartnershipRepository
import com.ixtevia.app.rest.partnership_api.PartnershipInterceptor
import com.ixtevia.app.states.InternetState
import com.ixtevia.app.states.PartnershipAuthState
import com.ixtevia.app.states.pages.LitePageState
import com.ixtevia.app.states.pages.RepeaterPageState
import com.ixtevia.app.states.pages.SendMeasurementsState
import com.ixtevia.app.utils.AppPreferences
import com.ixtevia.app.view.fragment.complex.state.SendMeasurementAuthEvent
import com.ixtevia.app.view.fragment.complex.state.SendMeasurementScreenEvent
import com.ixtevia.app.view.fragment.complex.state.SendReportAuthEvent
import com.ixtevia.app.view.fragment.complex.state.SendReportScreenEvent
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.reactive.collect
import kotlinx.coroutines.launch
import timber.log.Timber

class SendMeasurementsViewModel : ViewModel() {

    /**
     * One repository per view model; its calls run in viewModelScope, so they are cancelled
     * together with the view model.
     */
    private val repository = PartnershipRepository()
    /**
     * Built once in init by initSendCodeTimer; onFinish reaches the timer again through this
     * field.
     */
    private var sendCodeTimer: CountDownTimer? = null

    /**
     * Set only through setPhone and sent to repository.auth by the sign-in methods; the Auth flows
     * accept it only when it is exactly 18 characters long.
     */
    var phone: String? = null
        private set
    var phoneNumber = ""
    /**
     * Set only by setCode and stays null until a non-empty value arrives.
     */
    var code: Int? = null
        private set
    /**
     * Taken from the partner profile in getPartnerInfo and used to prefill the measurements page
     * e-mail.
     */
    var email: String? = null
        private set
    var firstShowButton = false
    var firstShowCodeViewButton = false
    var firstShowCodeView = false

    /**
     * Read from AppPreferences on every access, so each sign-in request uses the value current at
     * that moment.
     */
    private val uid get() = AppPreferences.uid

    /**
     * Starts at Default and is replaced by handleScreenStateEvent or by the measurement sign-in
     * methods once they succeed.
     */
    private val _screenState = MutableLiveData<SendMeasurementScreenEvent>(SendMeasurementScreenEvent.Default)
    val screenState: LiveData<SendMeasurementScreenEvent> = _screenState

    private val _reportScreenState = MutableLiveData<SendReportScreenEvent>(SendReportScreenEvent.Default)
    val reportScreenEvent: LiveData<SendReportScreenEvent> = _reportScreenState

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    private val _isCodeSend = MutableLiveData(false)
    val isCodeSend: LiveData<Boolean> = _isCodeSend

    /**
     * Mirrors PartnershipAuthState through collectAuthState and is also written directly by the
     * sign-in methods and getPartnerInfo; a true value lets later sign-ins skip the server call.
     */
    private val _isAuth = MutableLiveData(false)
    val isAuth: LiveData<Boolean> = _isAuth

    private val _timerVisibility = MutableLiveData(false)
    val timerVisibility: LiveData<Boolean> = _timerVisibility

    /**
     * An empty string means no message; clearToast returns it to that state.
     */
    private val _toast = MutableLiveData("")
    val toast: LiveData<String> = _toast

    /**
     * Countdown text written on each tick, for example "Повторная отправка через: 01:35 сек".
     */
    private val _timer = MutableLiveData("")
    val timer: LiveData<String> = _timer

    /**
     * The timer is built before the store collection starts, and neither step makes a network
     * request.
     */
    init {
        initSendCodeTimer()
        collectAuthState()
    }

    /**
     * Measurement screen entry point. Auth needs an 18-character phone, AuthPartner skips that
     * check, and CheckAuth only reloads the partner profile.
     */
    fun handleAuthEvent(event: SendMeasurementAuthEvent) {
        when (event) {
            is SendMeasurementAuthEvent.Auth -> authMeasurementScreen()
            SendMeasurementAuthEvent.CheckAuth -> getPartnerInfo()
            SendMeasurementAuthEvent.AuthPartner -> authPartnerMeasurementScreen()
        }
    }

    /**
     * Error and success dialogs end a running request, so they also turn the loading flag off;
     * every other event is only forwarded to screenState.
     */
    fun handleScreenStateEvent(event: SendMeasurementScreenEvent) {
        when (event) {
            is SendMeasurementScreenEvent.ShowErrorDialog -> {
                _isLoading.value = false
                _screenState.value = event
            }

            is SendMeasurementScreenEvent.SendSuccessDialog -> {
                _isLoading.value = false
                _screenState.value = event
            }

            else -> _screenState.value = event
        }
    }

    /**
     * Report screen counterpart of the auth handler; events other than Auth and CheckAuth are
     * ignored.
     */
    fun handleAuthEvent(event: SendReportAuthEvent) {
        when (event) {
            is SendReportAuthEvent.Auth -> authReportScreen()
            is SendReportAuthEvent.CheckAuth -> getPartnerInfo()
            else -> {}
        }
    }

    /**
     * Same rule as the measurement overload, applied to reportScreenEvent.
     */
    fun handleScreenStateEvent(event: SendReportScreenEvent) {
        when (event) {
            is SendReportScreenEvent.ShowErrorDialog -> {
                _isLoading.value = false
                _reportScreenState.value = event
            }

            is SendReportScreenEvent.ShowSuccessDialog -> {
                _isLoading.value = false
                _reportScreenState.value = event

            }

            else -> _reportScreenState.value = event
        }
    }

    fun setPhone(phone: String) {
        this.phone = phone
    }

    /**
     * Empty input keeps the previous code. Non-numeric text makes toInt throw
     * NumberFormatException, which is not caught here.
     */
    fun setCode(code: String) {
        if (code.isNotEmpty()) {
            this.code = code.toInt()

        }
    }

    /**
     * Loads the partner profile only when a non-empty access token is held; without one nothing
     * happens and no toast is shown. A null connection state counts as online, and only an
     * explicit false stops the request.
     */
    private fun getPartnerInfo() {
        val internetConnection = InternetState.store.value?.internetConnection
        if (internetConnection == false) {
            _toast.value = "Проверте соединение с интернетом."
            return
        }

        val token = PartnershipInterceptor.accessToken
        if (!token.isNullOrEmpty()) {
            _isLoading.value = true
            viewModelScope.launch {
                // A thrown exception ends the coroutine with a toast and the loading flag off;
                // isAuth and the store keep their previous values.
                val response = try {
                    repository.getUser()
                } catch (exception: Exception) {
                    _toast.value = "Ошибка получения данных с сервера. Попробуйте позже."
                    _isLoading.value = false
                    return@launch
                }

                // A successful HTTP answer counts as signed in only when its body has status true;
                // a false status or an empty body marks the user as signed out.
                if (response.isSuccessful) {
                    val partnershipApiState = response.body()
                    if (partnershipApiState != null && partnershipApiState.status) {
                        setAuthStatus(true)
                        _isAuth.value = true

                        // Support contacts may be absent, and then null is stored in the
                        // preferences.
                        email = partnershipApiState.data.email
                        AppPreferences.partnershipNumber =
                            partnershipApiState.data.support?.support_phone
                        AppPreferences.partnershipTelegramNumber =
                            partnershipApiState.data.support?.support_telegram
                        AppPreferences.partnershipWhatsAppNumber =
                            partnershipApiState.data.support?.support_whatsapp
                        AppPreferences.partnershipRole = partnershipApiState.data.role
                        AppPreferences.partnershipName = partnershipApiState.data.name

                        // Fill the e-mail of the measurements page only if the user hasn't entered one
                        val sendMeasurementsPageState = SendMeasurementsState.store.value
                        if (sendMeasurementsPageState != null
                            && sendMeasurementsPageState.email.isBlank()
                            && !email.isNullOrBlank()
                        ) {
                            SendMeasurementsState.store.onNext(
                                sendMeasurementsPageState.copy(
                                    email = email!!.trim()
                                )
                            )
                        }
                        _isLoading.value = false
                    } else {
                        _isAuth.value = false
                        setAuthStatus(false)
                        _isLoading.value = false
                    }
                } else {
                    // On an HTTP error only the store is set to signed out; _isAuth follows
                    // through collectAuthState, provided the store held a value.
                    Timber.tag("Partnership").e("error %s", response.errorBody())
                    _isLoading.value = false
                    setAuthStatus(false)
                }
            }
        }
    }

    /**
     * When already signed in, the screen moves straight to SendMeasurementEvent with no request.
     * Otherwise repository.auth gets the phone and uid. On success it emits the event, updates the
     * store and calls getPartnerInfo without turning the loading flag off itself. On failure the
     * server message is shown as a toast.
     */
    private fun authMeasurementScreen() {
        // Only a phone of exactly 18 characters is accepted; a null phone also fails this check
        // and gets the format toast.
        if (phone?.length == 18) {
            val internetConnection = InternetState.store.value?.internetConnection
            if (internetConnection == false) {
                _toast.value = "Проверте соединение с интернетом."
                return
            }

            if (_isAuth.value == true) {
                _isLoading.value = false
                _screenState.value = SendMeasurementScreenEvent.SendMeasurementEvent
            } else {
                viewModelScope.launch {
                    _isLoading.value = true
                    val result = phone?.let { repository.auth(it, uid) }
                    if (result != null && result.status) {
                        _isAuth.value = true
                        _screenState.value = SendMeasurementScreenEvent.SendMeasurementEvent
                        setAuthStatus(true)
                        getPartnerInfo()
                    } else {
                        _isAuth.value = false
                        _isLoading.value = false
                        _toast.value = result?.message.toString()
                        setAuthStatus(false)
                    }
                }
            }
        } else {
            _toast.value = "Неверный формат телефона."
        }
    }

    /**
     * Same flow as authMeasurementScreen but without the length check, so any stored phone is
     * sent; with a null phone no request is made and the failure branch runs.
     */
    private fun authPartnerMeasurementScreen() {
        val internetConnection = InternetState.store.value?.internetConnection
        if (internetConnection == false) {
            _toast.value = "Проверте соединение с интернетом."
            return
        }

        if (_isAuth.value == true) {
            _isLoading.value = false
            _screenState.value = SendMeasurementScreenEvent.SendMeasurementEvent
        } else {
            viewModelScope.launch {
                _isLoading.value = true
                val result = phone?.let { repository.auth(it, uid) }
                if (result != null && result.status) {
                    _isAuth.value = true
                    _screenState.value = SendMeasurementScreenEvent.SendMeasurementEvent
                    setAuthStatus(true)
                    getPartnerInfo()
                } else {
                    _isAuth.value = false
                    _isLoading.value = false
                    _toast.value = result?.message.toString()
                    setAuthStatus(false)
                }
            }
        }
    }

    /**
     * Report screen version of the same sign-in; on success it emits SendReportEvent on
     * reportScreenEvent instead.
     */
    private fun authReportScreen() {
        if (phone?.length == 18) {
            val internetConnection = InternetState.store.value?.internetConnection
            if (internetConnection == false) {
                _toast.value = "Проверте соединение с интернетом."
                return
            }

            if (_isAuth.value == true) {
                _isLoading.value = false
                _reportScreenState.value = SendReportScreenEvent.SendReportEvent
            } else {
                viewModelScope.launch {
                    _isLoading.value = true
                    val result = phone?.let { repository.auth(it, uid) }
                    if (result != null && result.status) {
                        _isAuth.value = true
                        _reportScreenState.value = SendReportScreenEvent.SendReportEvent
                        setAuthStatus(true)
                        getPartnerInfo()
                    } else {
                        _isAuth.value = false
                        _isLoading.value = false
                        _toast.value = result?.message.toString()
                        setAuthStatus(false)
                    }
                }
            }
        } else {
            _toast.value = "Неверный формат телефона."
        }
    }

    /**
     * Publishes the flag into the shared PartnershipAuthState store. When the store holds no state
     * yet, nothing is published, so _isAuth is not updated through the collector either.
     */
    private fun setAuthStatus(isAuth: Boolean) {
        val partnershipAuthPageState = PartnershipAuthState.store.value
        if (partnershipAuthPageState != null) {
            PartnershipAuthState.store.onNext(partnershipAuthPageState.copy(isAuth = isAuth))
        }
    }

    /**
     * Copies every published auth state into _isAuth for as long as viewModelScope lives, so a
     * store change from any caller reaches this view model.
     */
    private fun collectAuthState() {
        viewModelScope.launch {
            PartnershipAuthState.store.behavior.collect {
                _isAuth.value = it.isAuth
            }
        }
    }

    private fun initSendCodeTimer() {
        // Counts down 120000 ms, two minutes, with one tick per second.
        sendCodeTimer = object : CountDownTimer(120000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Minutes and seconds are each taken modulo 60. With 95000 ms left, toMinutes
                // gives 1 and toSeconds gives 95, and 95 % 60 = 35, so the text reads 01:35 сек.
                val timerStr = String.format(
                    Locale.getDefault(),
                    "%02d:%02d сек",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
                )
                _timer.value = "Повторная отправка через: $timerStr"
            }

            // When the countdown ends, the timer text is hidden.
            override fun onFinish() {
                _timerVisibility.value = false
                sendCodeTimer?.cancel()
            }
        }
    }

    /**
     * Sends the report of the repeater at [repeaterAddress] (the current repeater when it is not in
     * the list) with the SIM rows of the Lite screen, then shows the result dialog.
     */
    suspend fun sendRepeaterReport(repeaterAddress: String?) {
        // The device is looked up in repeaterItemMap by address, then taken from the page's
        // repeaterBleDevice, then built as a fresh default RepeaterBleDevices, so a missing store
        // still produces a report.
        val repeaters = RepeaterPageState.store.value
        val device = repeaters?.repeaterItemMap?.get(repeaterAddress)
            ?: repeaters?.repeaterBleDevice ?: RepeaterPageState.RepeaterBleDevices()
        // Without a Lite page state, an empty SIM list is sent.
        val simStatus = LitePageState.store.value?.list ?: emptyList()
        // Suspends until the handler answers. Only an EventBus.Event.Error result counts as
        // failure, and any other result shows the success dialog; both dialogs turn loading off.
        val result = EventBus.sendAwait(
            SendReportToServerHandler.SendRepeaterReportToServerEvent(device, simStatus)
        )
        handleScreenStateEvent(
            if (result is EventBus.Event.Error) SendReportScreenEvent.ShowErrorDialog
            else SendReportScreenEvent.ShowSuccessDialog
        )
    }

    /**
     * Returns toast to its empty, no-message state.
     */
    fun clearToast() {
        _toast.value = ""

    }
}
