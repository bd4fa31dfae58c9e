/*
 * Keeps the burger menu's partnership account state in sync across local flows, AppPreferences and
 * the shared PartnershipAuthState store. On creation, and on each CheckAuth event, it fetches the
 * partner profile when PartnershipInterceptor holds an access token, then copies the result into
 * all three places. Credentials collected through the setters are sent by an Auth event, and a
 * successful login chains into the same profile fetch. logout resets the tokens, the cached
 * preferences and the auth flags together, so later fetches are skipped until a new token is set.
 */
package com.ixtevia.app.view.fragment.burger_menu

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixtevia.app.core.NetworkStateProvider
import com.ixtevia.app.enums.Roles
import com.ixtevia.app.repository.ComplexRepository
import com.ixtevia.app.repository.PartnershipRepository
import com.ixtevia.app.rest.partnership_api.PartnershipInterceptor
import com.ixtevia.app.states.InternetState
import com.ixtevia.app.states.PartnershipAuthState
import com.ixtevia.app.utils.AppPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class BurgerMenuViewModel : ViewModel() {

    private val partnershipRepository = PartnershipRepository()
    private val complexRepository = ComplexRepository()

    val code: Int? = null

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    private val _isAuth = MutableLiveData(false)
    val isAuth: LiveData<Boolean> = _isAuth

    var firstShowButton = false

    /**
     * Seeded from AppPreferences so a cached role is shown before any network call ends;
     * getPartnerInfo and logout always update the preference and this flow together.
     */
    private val _role = MutableStateFlow<String?>(AppPreferences.partnershipRole)
    val role: StateFlow<String?> = _role.asStateFlow()

    /**
     * checkName compares this value against AppPreferences to notice a name changed outside this
     * ViewModel.
     */
    private val _name = MutableStateFlow(AppPreferences.partnershipName)
    val name: StateFlow<String?> = _name.asStateFlow()

    private val _email = MutableStateFlow("")
    val email: StateFlow<String> = _email.asStateFlow()

    private val _phonePartner = MutableStateFlow("")
    val phonePartner: StateFlow<String> = _phonePartner.asStateFlow()

    private val _toast = MutableLiveData("")
    val toast: LiveData<String> = _toast

    /**
     * Credentials stay in memory only; auth() prefers phone, and uses login and password only when
     * phone is null.
     */
    private var _phone: String? = null
    val phone: String? get() = _phone
    private var _login: String? = null
    val login: String? get() = _login
    private var _password: String? = null
    val password: String? get() = _password

    /**
     * A getter, so every auth call reads the current AppPreferences uid rather than a value fixed
     * at construction.
     */
    private val uid get() = AppPreferences.uid

    /**
     * Runs the profile fetch on creation; with no connection this posts the toast at once instead.
     */
    init {
        getPartnerInfo()
    }

    fun handleEvent(event: AuthEvent) {
        when (event) {
            is AuthEvent.Auth -> {
                auth()
            }
            is AuthEvent.CheckAuth -> {
                getPartnerInfo()
            }
        }
    }

    fun setPhone(text: String) {
        _phone = text
    }

    fun setLogin(text: String) {
        _login = text
    }

    fun setPassword(text: String) {
        _password = text
    }

    /**
     * Example: preferences hold "Anna" while the flow holds "Bob", so the flow becomes "Anna" and
     * the profile is fetched again; if they are equal, nothing happens.
     */
    fun checkName() {
        if (AppPreferences.partnershipName != _name.value) {
            _name.value = AppPreferences.partnershipName
            getPartnerInfo()
        }
    }

    private fun getPartnerInfo() {
        // This check comes before isLoading is set, so an offline call leaves the loading flag
        // untouched.
        if (!NetworkStateProvider.isInternetConnected) {
            _toast.value = "Проверте соединение с интернетом."
            return
        }
        // With no token there is no request and no toast, and isAuth keeps its previous value.
        if (!PartnershipInterceptor.accessToken.isNullOrEmpty()) {
            _isLoading.value = true
            viewModelScope.launch {
                // On an exception the coroutine clears isLoading and returns.
                val response = try {
                    partnershipRepository.getUser()
                } catch (e: Exception) {
                    _toast.value = "Ошибка получения данных с сервера. Попробуйте позже."
                    _isLoading.value = false
                    return@launch
                }
                // There are three outcomes: HTTP success with status true, HTTP success with a
                // null body or false status, and an HTTP error; the last two both mark the store
                // as not authorised.
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null && body.status) {
                        _isAuth.value = true
                        // The support block is nullable, so these preferences can be set to null
                        // by a successful response.
                        AppPreferences.partnershipNumber = body.data.support?.support_phone
                        AppPreferences.partnershipTelegramNumber = body.data.support?.support_telegram
                        AppPreferences.partnershipWhatsAppNumber = body.data.support?.support_whatsapp
                        AppPreferences.partnershipRole = body.data.role
                        _role.value = body.data.role
                        AppPreferences.partnershipName = body.data.name
                        _name.value = body.data.name
                        _email.value = body.data.email
                        _phonePartner.value = body.data.phone
                        // The store is updated only by copying its current value; if it holds
                        // null, no new state is emitted.
                        PartnershipAuthState.store.value?.copy(
                            partnerNumber = body.data.support?.support_phone,
                            isAuth = true,
                            isLoading = false
                        )?.let {
                            PartnershipAuthState.store.onNext(it)
                        }
                        _isLoading.value = false
                    } else {
                        _isAuth.value = false
                        PartnershipAuthState.store.value?.copy(
                            isAuth = false
                        )?.let {
                            PartnershipAuthState.store.onNext(it)
                        }
                        _isLoading.value = false
                    }
                } else {
                    Log.e("Partnership", "error ${response.errorBody()}")
                    _isLoading.value = false
                    PartnershipAuthState.store.value?.copy(
                        isAuth = false
                    )?.let {
                        PartnershipAuthState.store.onNext(it)
                    }
                }
            }
        }
    }

    private fun auth() {
        // Only an explicit false stops the call; a null store value is treated as connected.
        if (InternetState.store.value?.internetConnection == false) {
            _toast.value = "Проверте соединение с интернетом."
            return
        }
        viewModelScope.launch {
            _isLoading.value = true
            // Phone has priority: if a phone and a login are both set, only the phone is sent;
            // with neither set, response is null and the failure branch runs.
            val response = when {
                phone != null -> partnershipRepository.auth(phone, uid)
                login != null && password != null -> partnershipRepository.auth(
                    partner = uid,
                    login = login,
                    password = password
                )
                else -> null
            }
            if (response?.status == true) {
                // The profile fetch sets isAuth and clears isLoading, and it runs only if
                // PartnershipInterceptor.accessToken is non-empty by this point.
                getPartnerInfo()
            } else {
                _isAuth.value = false
                _isLoading.value = false
                _toast.value = response?.message.toString()
                PartnershipAuthState.store.value?.copy(
                    isAuth = false,
                    isLoading = false
                )?.let {
                    PartnershipAuthState.store.onNext(it)
                }
            }
        }
    }

    /**
     * Clears the flags, in-memory credentials, shared store, preferences and interceptor tokens in
     * one call, so the next getPartnerInfo does no request.
     */
    fun logout() {
        _isAuth.value = false
        _phone = null
        _login = null
        _password = null
        PartnershipAuthState.store.value?.copy(
            isAuth = false,
            isLoading = false
        )?.let {
            PartnershipAuthState.store.onNext(it)
        }
        AppPreferences.partnershipAccessToken = null
        AppPreferences.partnershipRefreshToken = null
        AppPreferences.partnershipNumber = null
        AppPreferences.partnershipWhatsAppNumber = null
        AppPreferences.partnershipTelegramNumber = null
        AppPreferences.partnershipRole = null
        _role.value = null
        AppPreferences.partnershipName = null
        _name.value = null
        // Clearing the interceptor tokens is what makes the token check in getPartnerInfo fail
        // afterwards.
        PartnershipInterceptor.accessToken = null
        PartnershipInterceptor.refreshToken = null
    }

    // Role id "5" denotes a partner; anything else is treated as a guest.
    @JvmName("getRoleType")
    fun getRole(): Roles {
        return if (role.value == "5") Roles.PARTNER else Roles.GUEST
    }

    /** The role as the complex screens read it. */
    val currentRole: Roles get() = getRole()

    /**
     * Delegates straight to ComplexRepository; the caller must supply the coroutine.
     */
    suspend fun getPlaceBySessionId(sessionId: Int) : String? =
        complexRepository.getPlaceBySessionId(sessionId)
}
