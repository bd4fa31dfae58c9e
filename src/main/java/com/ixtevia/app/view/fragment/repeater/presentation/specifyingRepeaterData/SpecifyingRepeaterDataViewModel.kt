/*
 * Holds the form data for registering a repeater device and drives the server calls that register
 * it, check it or attach the user to it. The setters build up one SendRepeaterRequest inside
 * screenState by copying it. sendRepeaterToDataBase posts that request and stores the returned
 * RepeaterDeviceResult, whose pin_code sendCodeToEmail later sends together with the stored
 * bluetoothAddress. Every public network method first checks the cached connectivity flags kept
 * current by the collectors started in init, then runs in viewModelScope. Results and failures
 * reach the UI through screenState, the boolean LiveData fields and toastEvent, and server error
 * texts are routed through checkErrorMessage.
 */
package com.ixtevia.app.view.fragment.repeater.presentation.specifyingRepeaterData

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixtevia.app.ext.errorString
import com.ixtevia.app.ext.isEmail
import com.ixtevia.app.rest.AddUserToDeviceRequest
import com.ixtevia.app.rest.HeaderInterceptor
import com.ixtevia.app.rest.RepeaterDeviceResult
import com.ixtevia.app.rest.SendPinCodeToEmail
import com.ixtevia.app.rest.SendRepeaterRequest
import com.ixtevia.app.states.InternetState
import com.ixtevia.app.view.fragment.repeater.repository.RepeaterRepository
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow

class SpecifyingRepeaterDataViewModel : ViewModel() {

    /**
     * Written only by setBluetoothAddress, which also copies it into repeaterSend.device_key;
     * sendCodeToEmail, sendReminderEmail and addExistingDevice send no request while it is null or
     * empty.
     */
    private var bluetoothAddress: String? = null
    private val repository = RepeaterRepository()

    /**
     * Starts with a default state object; each update stores a copy rather than changing the old
     * object, so observers always receive a new value.
     */
    private val _screenState = MutableLiveData(SpecifyingRepeaterDataScreenState())
    val screenState: LiveData<SpecifyingRepeaterDataScreenState> = _screenState

    fun setRepeaterName(text: String) {
        // Copying the existing repeaterSend keeps the model, location, key and flag set earlier;
        // only when there is none yet is a fresh request created holding just the name. setModel,
        // setRepeaterLocation, addToCurrent and setBluetoothAddress follow the same pattern.
        _screenState.value = _screenState.value?.copy(
            repeaterSend = screenState.value?.repeaterSend?.copy(device_name = text)
                ?: SendRepeaterRequest(device_name = text)
        )
    }

    /**
     * Mirrors screenState.isRepeaterInDB and is set only by checkIsRepeaterInDB.
     */
    private val _isRepeaterInDB = MutableLiveData(false)
    val isRepeaterInDB: LiveData<Boolean> = _isRepeaterInDB

    /**
     * Becomes true only after addDevice answers with a success status and false on a non-success
     * status; a thrown exception leaves it unchanged.
     */
    private val _isRepeaterSend = MutableLiveData(false)
    val isRepeaterSend: LiveData<Boolean> = _isRepeaterSend

    /**
     * LiveData has no equality check, so posting the same text twice still notifies observers each
     * time.
     */
    private val _toastEvent = MutableLiveData<String?>()
    val toastEvent: LiveData<String?> = _toastEvent

    var pinCode : String = ""
    set(value) {
        // Trimming on assignment means a value such as "  1234 " is stored as "1234", and a
        // whitespace-only entry counts as empty in addExistingDevice.
        field = value.trim()
    }

    private val _confirmCode = MutableLiveData<String>()
    val confirmCode: LiveData<String> = _confirmCode

    private val _checkboxState = MutableLiveData(true)
    val checkboxState: LiveData<Boolean> = _checkboxState

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    /**
     * setEmail stores the trimmed text; sendCodeToEmail validates and sends this value.
     */
    private val _email = MutableLiveData<String?>()
    val email: LiveData<String?> = _email

    /**
     * Both flags start as true and change only when the connectivity collectors receive a new
     * value, so guards pass until the first emission says otherwise.
     */
    var internetIsActive = true
        private set
    var internetConnection = true
        private set

    init {
        // Collection starts as the object is built, so the flags follow connectivity for the whole
        // ViewModel lifetime.
        checkInternetState()
    }

    fun setCheckboxState(status: Boolean) {
        _checkboxState.value = status
    }

    fun setEmail(email: String) {
        _email.value = email.trim()
    }

    fun setModel(text: String) {
        _screenState.value = _screenState.value?.copy(
            repeaterSend = screenState.value?.repeaterSend?.copy(device_model = text)
                ?: SendRepeaterRequest(device_model = text)
        )
    }

    private fun checkInternetState() {
        viewModelScope.launch {
            // asFlow turns the store's reactive stream into a Flow; distinctUntilChanged writes
            // the field only when the mapped boolean changes, and viewModelScope cancels the
            // collection when the ViewModel is cleared.
            InternetState.store.behavior
                .asFlow()
                .map { internetState ->
                    internetState.internetConnection
                }
                .distinctUntilChanged()
                .collect {  status ->
                    internetConnection = status
                }
        }

        // A second, separate collector keeps internetIsActive updated independently of
        // internetConnection.
        viewModelScope.launch {
            InternetState.store.behavior
                .asFlow()
                .map { internetState ->
                    internetState.internetIsActive
                }
                .distinctUntilChanged()
                .collect {  status ->
                    internetIsActive = status
                }
        }
    }

    fun setRepeaterLocation(text: String) {
        _screenState.value = _screenState.value?.copy(
            repeaterSend = screenState.value?.repeaterSend?.copy(location = text)
                ?: SendRepeaterRequest(location = text)
        )
    }

    fun addToCurrent(status: Boolean) {
        _screenState.value = _screenState.value?.copy(
            repeaterSend = screenState.value?.repeaterSend?.copy(add_to_current = status)
                ?: SendRepeaterRequest(add_to_current = status)
        )
    }

    fun setBluetoothAddress(address: String) {
        // The address is kept in a field because later calls need it even if repeaterSend is
        // replaced.
        this.bluetoothAddress = address
        _screenState.value = _screenState.value?.copy(
            repeaterSend = screenState.value?.repeaterSend?.copy(device_key = address)
                ?: SendRepeaterRequest(device_key = address)
        )
    }

    /**
     * Only internetConnection is checked here, not internetIsActive, and no loading flag is set
     * before the request.
     */
    fun sendRepeaterToDataBase() {
        val toSend = screenState.value?.repeaterSend
        if (toSend == null) {_toastEvent.value = "Ошибка с данными возможны пустые поля."
            return
        }

        // At least one of the four fields has to be non-empty for the request to go out; for
        // example, a request holding only a device name passes, while one with every field null or
        // empty gets the empty-fields toast.
        if (!toSend.device_name.isNullOrEmpty()
            || !toSend.location.isNullOrEmpty()
            || !toSend.device_key.isNullOrEmpty()
            || !toSend.device_model.isNullOrEmpty()
        ) {
            if (internetConnection) {
                viewModelScope.launch {
                    runCatching {
                        try {
                            // These interceptor settings are global, and most request methods here
                            // set them the same way right before calling the repository.
                            HeaderInterceptor.accessNeed = true
                            HeaderInterceptor.refreshing = false

                            val responseSendDevice = repository.addDevice(toSend)

                            Log.d("MyLog", toSend.toString())

                            if (responseSendDevice.isSuccessful) {
                                // The stored repeaterResponse supplies the pin_code that
                                // sendCodeToEmail requires, so this call has to succeed before a
                                // code can be emailed.
                                val originalResponse = responseSendDevice.body() as RepeaterDeviceResult
                                _toastEvent.value = "Репитер успешно добавлен в базу."
                                _screenState.value = _screenState.value?.copy(repeaterResponse = originalResponse)
                                _isRepeaterSend.value = true

                            } else {
                                _isRepeaterSend.value = false
                                // errorString returns null in some cases, and the fallback then
                                // makes checkErrorMessage show "Ошибка - Unknown".
                                val errorMessage = responseSendDevice.errorString() ?: "Unknown"
                                checkErrorMessage(errorMessage)
                                Log.d("MyLog", errorMessage)
                            }
                        } catch (e: SocketTimeoutException) {
                            e.printStackTrace()
                            setLoading(false)
                            _toastEvent.value =
                                "Ошибка, возможно отсутствует подключение к интернету."
                        } catch (e: TimeoutException) {
                            e.printStackTrace()
                            setLoading(false)
                            _toastEvent.value =
                                "Ошибка, возможно отсутствует подключение к интернету."
                        } catch (e: Exception) {
                            e.printStackTrace()
                            setLoading(false)
                            _toastEvent.value =
                                "Ошибка, возможно отсутствует подключение к интернету."
                        }
                    }
                }
            } else _toastEvent.value = "Ошибка, нет соединения с интернетом."
        } else _toastEvent.value = "Ошибка с данными возможны пустые поля."
    }

    fun sendCodeToEmail() {
        // The checks run in order: empty field, email format, internet, server. For example, an
        // email of "   " trims to empty and gets the empty-field toast before any format check.
        if (!email.value?.trim().isNullOrEmpty()) {
            // The non-null assertion is backed by the emptiness check just above.
            if (email.value!!.isEmail()) {
                if (internetConnection) {
                    if (internetIsActive) {
                        val code = screenState.value?.repeaterResponse?.pin_code
                        // When the pin code, email or address is missing, the method ends without
                        // a request and without a toast.
                        if (!code.isNullOrEmpty()) {
                            if (!email.value.isNullOrEmpty()) {
                                if (!bluetoothAddress.isNullOrEmpty()) {
                                    viewModelScope.launch {
                                        try {
                                            // The email is trimmed again when the request is
                                            // built, although setEmail already stores it trimmed.
                                            val request = SendPinCodeToEmail(
                                                device_key = bluetoothAddress!!,
                                                pin_code = code,
                                                email = email.value!!.trim()
                                            )

                                            val sendEmail = repository.sendPinCodeToEmail(request)
                                            if (sendEmail.isSuccessful) {
                                                // isCodeSendToEmail tells the screen whether the pin
                                                // code reached the server's email step.
                                                _screenState.value =
                                                    _screenState.value?.copy(isCodeSendToEmail = true)
                                                _toastEvent.value = "Koд отправлен."
                                            } else {
                                                _screenState.value =
                                                    _screenState.value?.copy(isCodeSendToEmail = false)

                                                val errorMessage =
                                                    sendEmail.errorString() ?: "Unknown"
                                                checkErrorMessage(errorMessage)
                                            }
                                        } catch (e: IOException) {
                                            e.printStackTrace()
                                            setLoading(false)
                                            _toastEvent.value =
                                                "Ошибка, возможно отсутствует подключение к интернету."
                                        } catch (e: TimeoutException) {
                                            e.printStackTrace()
                                            _toastEvent.value =
                                                "Ошибка, возможно отсутствует подключение к интернету."
                                            setLoading(false)
                                        }
                                    }
                                }
                            }
                        }
                    } else _toastEvent.value = "Ошибка, нет соединения с сервером."
                } else _toastEvent.value = "Ошибка, нет соединения с интернетом."
            } else _toastEvent.value = "Неверный формат почты."
        } else _toastEvent.value = "Поле не может быть пустое."
    }

    fun sendReminderEmail() {
        if (internetConnection) {
            if (internetIsActive) {
                viewModelScope.launch {
                    try {
                        // Loading is switched on for the whole request; it is cleared on both the
                        // success and the error path, and also when the address is empty and no
                        // request is made.
                        setLoading(true)
                        HeaderInterceptor.accessNeed = true
                        HeaderInterceptor.refreshing = false

                        if (!bluetoothAddress.isNullOrEmpty()) {
                            val response = repository.sendReminderEmail(bluetoothAddress!!)
                            if (response.isSuccessful) {
                                _toastEvent.value = "Проверьте свой почтовый ящик."
                            } else {
                                val errorMessage = response.errorString() ?: "Unknown"
                                checkErrorMessage(errorMessage)
                            }
                        }
                        setLoading(false)

                    } catch (e: IOException) {
                        e.printStackTrace()
                        setLoading(false)
                        _toastEvent.value =
                            "Ошибка, возможно отсутствует подключение к интернету."
                    } catch (e: TimeoutException) {
                        e.printStackTrace()
                        setLoading(false)
                        _toastEvent.value =
                            "Ошибка, возможно отсутствует подключение к интернету."
                    }
                }
            } else _toastEvent.value = "Ошибка, нет соединения с сервером."
        } else _toastEvent.value = "Ошибка, нет соединения с интернетом."
    }

    /**
     * Any success status marks the repeater as known and any non-success status marks it unknown;
     * a non-success status shows no error toast here.
     */
    fun checkIsRepeaterInDB(key: String) {
        if (internetConnection) {
            if (internetIsActive) {
                viewModelScope.launch {
                    try {
                        setLoading(true)
                        HeaderInterceptor.accessNeed = true
                        HeaderInterceptor.refreshing = false

                        val checkRepeater = repository.checkIsRepeaterInDB(key)
                        if (checkRepeater.isSuccessful) {
                            // Both the screen state and the separate isRepeaterInDB LiveData are
                            // updated, so observers of either see the same result.
                            _screenState.value = _screenState.value?.copy(isRepeaterInDB = true)
                            _isRepeaterInDB.value = true
                            setLoading(false)

                        } else {
                            _screenState.value = _screenState.value?.copy(isRepeaterInDB = false)
                            _isRepeaterInDB.value = false
                            setLoading(false)
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                        setLoading(false)
                        _toastEvent.value =
                            "Ошибка, возможно отсутствует подключение к интернету."
                    } catch (e: TimeoutException) {
                        e.printStackTrace()
                        setLoading(false)
                        _toastEvent.value =
                            "Ошибка, возможно отсутствует подключение к интернету."
                    }
                }
            } else _toastEvent.value = "Ошибка, нет соединения с сервером."
        } else _toastEvent.value = "Ошибка, нет соединения с интернетом."
    }

    fun addExistingDevice() {
        if (internetConnection) {
            if (internetIsActive) {
                viewModelScope.launch {
                    // The pin code and address are checked inside the coroutine; if either is
                    // missing it ends without loading, a request or a toast.
                    if (pinCode.isNotEmpty()) {
                        if (!bluetoothAddress.isNullOrEmpty()) try {
                            HeaderInterceptor.accessNeed = true
                            HeaderInterceptor.refreshing = false
                            setLoading(true)

                            // The address and the trimmed pinCode are passed positionally, in that
                            // order.
                            val request = AddUserToDeviceRequest(bluetoothAddress!!, pinCode)

                            val response = repository.addExistingDevice(request)

                            if (response.isSuccessful) {
                                // isValidConfirmCode reflects only the most recent response to
                                // addExistingDevice.
                                _screenState.value = _screenState.value?.copy(isValidConfirmCode = true)
                                _toastEvent.value = "Успешно"
                                setLoading(false)

                            } else {
                                _screenState.value = _screenState.value?.copy(isValidConfirmCode = false)
                                val errorMessage = response.errorString() ?: "Unknown"
                                checkErrorMessage(errorMessage)
                                setLoading(false)
                            }
                            // This clears loading once more after whichever branch ran.
                            setLoading(false)

                        } catch (e: IOException) {
                            e.printStackTrace()
                            setLoading(false)
                            _toastEvent.value =
                                "Ошибка, возможно отсутствует подключение к интернету."
                        } catch (e: TimeoutException) {
                            e.printStackTrace()
                            setLoading(false)
                            _toastEvent.value =
                                "Ошибка, возможно отсутствует подключение к интернету."
                        }
                    }
                }
            } else _toastEvent.value = "Ошибка, нет соединения с сервером."
        } else _toastEvent.value = "Ошибка, нет соединения с интернетом."
    }

    private fun checkErrorMessage(errorMessage: String) {
        when {
            // Only an exact match with authError clears the shared token and asks the user to log
            // in again; any other text, such as "Device not found", is shown as "Ошибка - Device
            // not found".
            errorMessage == authError -> {
                _toastEvent.value = "Ошибка авторизации, вернитесь и авторизуйтесь заново."
                HeaderInterceptor.token = null
            }

            else -> {
                    _toastEvent.value = "Ошибка - $errorMessage"
                }
        }
    }

    private fun setLoading(status: Boolean) {
        // LiveData.value must be set on the main thread; viewModelScope runs on the main
        // dispatcher, so the calls inside its coroutines meet this.
        _isLoading.value = status
    }

    companion object {
        /**
         * Compared with plain equality, so a server text that differs even by whitespace falls
         * through to the generic error toast.
         */
        const val authError = "Authentication credentials were not provided."
    }
}
