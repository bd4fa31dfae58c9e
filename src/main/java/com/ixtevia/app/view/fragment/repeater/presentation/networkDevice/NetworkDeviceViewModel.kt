/*
 * Drives the screen state for signing in by email code and loading the list of repeater devices.
 * The UI pushes email and code text in, calls sendCodeToMail and then confirmCode, and observes
 * LiveData for loading, toasts, authorization, the token and a resend countdown. On creation it
 * loads the device list when HeaderInterceptor already holds both tokens; otherwise it marks the
 * user as unauthorized. Each of the three network actions first checks two connectivity flags kept
 * current from InternetState, runs in viewModelScope, and turns timeout and IO errors into toast
 * messages.
 */
package com.ixtevia.app.view.fragment.repeater.presentation.networkDevice

import android.os.CountDownTimer
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixtevia.app.ext.errorString
import com.ixtevia.app.ext.isEmail
import com.ixtevia.app.rest.ConfirmEmailCodeRequest
import com.ixtevia.app.rest.Email
import com.ixtevia.app.rest.HeaderInterceptor
import com.ixtevia.app.rest.RepeaterDeviceResult
import com.ixtevia.app.rest.TokenResult
import com.ixtevia.app.states.InternetState
import com.ixtevia.app.view.fragment.repeater.components.ScanState
import com.ixtevia.app.view.fragment.repeater.repository.RepeaterRepository
import com.ixtevia.app.view.renderer.NetworkDevicesCellRenderer
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import retrofit2.Response

class NetworkDeviceViewModel : ViewModel() {

    /**
     * Created directly by this view model, so every instance has its own repository.
     */
    private val repository = RepeaterRepository()

    private val _emailText: MutableLiveData<String> = MutableLiveData<String>()
    val emailText: LiveData<String> = _emailText

    private val _confirmCode: MutableLiveData<String> = MutableLiveData<String>()
    val confirmCode: LiveData<String> = _confirmCode

    private val _isCodeSend: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    val isCodeSend: LiveData<Boolean> = _isCodeSend

    private val _isLoading: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    val isLoading: LiveData<Boolean> = _isLoading

    /**
     * Starts as true and is switched to false when no saved tokens exist, when the device list
     * request is refused, or when that request fails with a timeout or IO error.
     */
    private val _isAuthorization: MutableLiveData<Boolean> = MutableLiveData<Boolean>(true)
    val isAuthorization: LiveData<Boolean> = _isAuthorization

    /**
     * Holds one pending message for the UI; clearToast resets it to null so the same message is
     * not shown twice.
     */
    private val _toastEvent: MutableLiveData<String?> = MutableLiveData<String?>()
    val toastEvent: LiveData<String?> = _toastEvent

    private val _token: MutableLiveData<TokenResult> = MutableLiveData<TokenResult>()
    val token: LiveData<TokenResult> = _token

    private val _mDeviceList: MutableLiveData<List<NetworkDevicesCellRenderer.NetworkDevicesCellAdapterItem>> =
        MutableLiveData<List<NetworkDevicesCellRenderer.NetworkDevicesCellAdapterItem>>()
    val mDeviceList: LiveData<List<NetworkDevicesCellRenderer.NetworkDevicesCellAdapterItem>> = _mDeviceList
    private val devicesList: MutableList<NetworkDevicesCellRenderer.NetworkDevicesCellAdapterItem> =
        mutableListOf()

    private val _scanState: MutableLiveData<ScanState?> = MutableLiveData<ScanState?>()
    val scanState: LiveData<ScanState?> = _scanState

    private val _timerState: MutableLiveData<String?> = MutableLiveData<String?>()
    val timerState: LiveData<String?> = _timerState

    private val _sendTimerIsFinish: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    val sendTimerIsFinish: LiveData<Boolean> = _sendTimerIsFinish

    private val _isCodeSendFirst: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    val isCodeSendFirst: LiveData<Boolean> = _isCodeSendFirst

    /**
     * Both flags default to true, so network calls are allowed until the InternetState collectors
     * report otherwise.
     */
    var internetIsActive: Boolean = true
    var internetConnection: Boolean = true
    private var sendCodeTimer: CountDownTimer? = null

    /**
     * checkAuthorization runs before the connectivity collectors start, so its first device list
     * request sees the default true flags.
     */
    init {
        checkAuthorization()
        checkInternetState()
        initSendCodeTimer()
    }

    fun setEmailText(text: String) {
        // Trimming here means sendCodeToMail validates and sends the address without surrounding
        // spaces.
        _emailText.value = text.trim()
    }
    fun sendToast(text: String) {
        _toastEvent.value = text.trim()
    }

    fun setConfirmCode(text: String) {
        _confirmCode.value = text
    }

    fun setCodeSendStatus(status: Boolean) {
        _isCodeSend.value = status
    }

    /**
     * Also public, so the UI can call it again; with both tokens present it goes straight to the
     * device list, whose result then sets the authorization flag.
     */
    fun checkAuthorization() {
        if (hasSavedTokens()) {
            getDeviceList()
        } else {
            _isAuthorization.setValue(false)
        }
    }

    fun initSendCodeTimer() {
        // Counts down 121 seconds in one-second steps; it is built once and reused by
        // sendTimerStart and sendTimerCancel.
        sendCodeTimer = object : CountDownTimer(1000 * 121, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Minutes and seconds come from the remaining milliseconds, each taken modulo 60;
                // for example, 75000 ms gives 1 minute and 15 seconds, shown as 01:15.
                val timeString: String = String.format(Locale.getDefault(), "%02d:%02d сек",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60)

                _timerState.value = "Повторная отправка через: " + timeString
            }

            // When the countdown ends, isCodeSend goes back to false, which lets the UI offer to
            // send the code again.
            override fun onFinish() {
                _sendTimerIsFinish.value = true
                setCodeSendStatus(false)
            }
        }
    }

    fun sendTimerStart() {
        sendCodeTimer?.start()
    }

    fun sendTimerCancel() {
        sendCodeTimer?.cancel()
    }

    /**
     * Метод для проверки соединения с интернетом.
     */
    private fun checkInternetState() {
        // Two separate collectors each map the shared store to one field, and distinctUntilChanged
        // writes that field only when its value actually changes.
        viewModelScope.launch {
            InternetState.store
                .behavior
                .asFlow()
                .map { it.internetConnection }
                .distinctUntilChanged()
                .collect { internetConnection = it }
        }

        viewModelScope.launch {
            InternetState.store
                .behavior
                .asFlow()
                .map { it.internetIsActive }
                .distinctUntilChanged()
                .collect { internetIsActive = it }
        }
    }

    fun sendCodeToMail() {
        // A null, empty or badly formed email is rejected before any connectivity check or
        // request.
        if (emailText.value.isNullOrEmpty() || !emailText.value!!.isEmail()) {
            _toastEvent.value = "Недопустимый формат поля."
            return
        }

        // The local connection is checked before server reachability, so each failure gets its own
        // message.
        if (!internetConnection) {
            _toastEvent.value = "Ошибка, нет соединения с интернетом."
            return
        }

        if (!internetIsActive) {
            _toastEvent.value = "Ошибка, нет соединения с сервером."
            return
        }

        // runCatching only wraps the launch call itself; exceptions thrown inside the coroutine
        // are not caught here, and timeouts and other IO errors are handled below.
        runCatching {
            viewModelScope.launch {
                try {
                    setLoading(true)
                    val response: Response<Unit> =
                        repository.auth(
                            emailText.value?.let {
                                Email(it)
                            }
                        )
                    // On success the resend countdown starts and both isCodeSend and
                    // isCodeSendFirst become true; on a refused request the countdown is cancelled
                    // so no stale timer is left running.
                    if (response.isSuccessful) {
                        _toastEvent.postValue("Проверьте свой почтовый ящик.")
                        setLoading(false)
                        _isCodeSend.value = true
                        _isCodeSendFirst.value = true
                        sendTimerStart()
                    } else {
                        // errorString may return null, and in that case the text Unknown is shown.
                        _toastEvent.postValue(
                            "Ошибка - " +
                                    (response.errorString() ?: "Unknown")
                        )
                        _isCodeSend.value = false
                        sendTimerCancel()
                    }
                    setLoading(false)
                } catch (e: SocketTimeoutException) {
                    e.printStackTrace()
                    setLoading(false)
                    _toastEvent.value = "Ошибка, возможно отсутствует подключение к интернету."
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    _toastEvent.value = "Ошибка, возможно отсутствует подключение к интернету."
                } catch (e: IOException) {
                    e.printStackTrace()
                    setLoading(false)
                    _toastEvent.value = "Ошибка, нет соединения с сервером."
                }
            }
        }
    }

    fun confirmCode() {
        // The code must be exactly six characters and an email must already be set; for example, a
        // five-character code such as 12345 is rejected here.
        if (emailText.value.isNullOrEmpty() || confirmCode.value.isNullOrEmpty() || confirmCode.value!!.length != 6) {
            _toastEvent.postValue("Неверный формат кода.")
            return
        }

        if (!internetConnection) {
            _toastEvent.value = "Ошибка, нет соединения с интернетом."
            return
        }

        if (!internetIsActive) {
            _toastEvent.value = "Ошибка, нет соединения с сервером."
            return
        }

        viewModelScope.launch {
            try {
                setLoading(true)
                val response = repository.confirmCode(
                    ConfirmEmailCodeRequest(
                        email = emailText.value!!,
                        confirmation_code = confirmCode.value!!,
                    )
                )
                // On success the token goes both to the observable token and to
                // HeaderInterceptor.token. That second write makes hasSavedTokens true and lets
                // the getDeviceList call that follows run as an authorized request.
                if (response.isSuccessful) {
                    _toastEvent.postValue("Вы авторизованы.")
                    val result = response.body() as TokenResult
                    _token.postValue(result)
                    HeaderInterceptor.token = result
                    getDeviceList()
                    _isAuthorization.value = true
                    sendTimerCancel()
                } else {
                    _toastEvent.postValue(
                        "Ошибка - " +
                                (response.errorString() ?: "Unknown")
                    )
                }
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                setLoading(false)
                _toastEvent.value = "Ошибка, возможно отсутствует подключение к интернету."
            } catch (e: TimeoutException) {
                e.printStackTrace()
                _toastEvent.value = "Ошибка, возможно отсутствует подключение к интернету."
            } catch (e: IOException) {
                e.printStackTrace()
                setLoading(false)
                _toastEvent.value = "Ошибка, нет соединения с сервером."
            }
        }
        setLoading(false)
    }

    fun clearToast() {
        _toastEvent.value = null
    }

    /**
     * Both the access and refresh tokens must be non-null; having only one of them counts as not
     * authorized.
     */
    private fun hasSavedTokens(): Boolean {
        return HeaderInterceptor.token?.accessToken != null && HeaderInterceptor.token?.refreshToken != null
    }

    /**
     * Uses value rather than postValue, so it must be called on the main thread, as viewModelScope
     * coroutines are.
     */
    fun setLoading(status: Boolean) {
        _isLoading.value = status
    }

    /**
     * Метод для получения списка сетявых утсройств (удлинителей).
     */
    private fun getDeviceList() {
        // Both connectivity checks run before any coroutine starts, so an offline state leaves
        // isAuthorization unchanged and only sets a toast.
        if (!internetConnection) {
            _toastEvent.value = "Ошибка, нет соединения с интернетом."
            return
        }

        if (!internetIsActive) {
            _toastEvent.value = "Ошибка, нет соединения с сервером."
            return
        }
        viewModelScope.launch {
            try {
                // Resets the shared HeaderInterceptor flags before the request is made.
                HeaderInterceptor.accessNeed = true
                HeaderInterceptor.refreshing = false
                val response: Response<List<RepeaterDeviceResult>> = repository.getDeviceList()
                // A successful response marks the user authorized and stops any running resend
                // countdown before the list is handed on.
                if (response.isSuccessful) {
                    val deviceList: List<RepeaterDeviceResult>? = response.body()
                    _isAuthorization.value = true
                    sendTimerCancel()
                    setSupportedRepeater(deviceList)
                    Log.d("DEVICE_LIST", deviceList.toString())
                } else {
                    // Any non-successful response, not only an authorization error, sets
                    // isAuthorization to false.
                    _isAuthorization.value = false
                    Log.e("DEVICE_LIST", response.errorString().toString())
                }
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                setLoading(false)
                _toastEvent.value = "Ошибка, возможно отсутствует подключение к интернету."
                _isAuthorization.setValue(false)
            } catch (e: TimeoutException) {
                e.printStackTrace()
                _isAuthorization.value = false
                _toastEvent.value = "Ошибка, возможно отсутствует подключение к интернету."
            } catch (e: IOException) {
                e.printStackTrace()
                setLoading(false)
                _toastEvent.value = "Ошибка, нет соединения с сервером."
                _isAuthorization.value = false
            }
        }
    }

    /**
     * Hands the possibly null list to updateSupportedRepeaters in a separate viewModelScope
     * coroutine, so the caller does not wait for it to finish.
     */
    private fun setSupportedRepeater(list: List<RepeaterDeviceResult>?) {
        viewModelScope.launch {
            updateSupportedRepeaters(list)
        }
    }
}
