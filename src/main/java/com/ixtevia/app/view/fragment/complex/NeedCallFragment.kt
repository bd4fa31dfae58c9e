/*
 * Shows a screen for making a test call: one button opens the airplane-mode settings, another
 * fetches a phone number from the REST service and opens the dialer with it, and an exit button
 * closes the screen. reset() wires up all listeners and cancels earlier work; it runs from
 * onViewCreated and again on each call-button tap. Every coroutine for the screen is launched
 * through visibleScope, so cancelling visibleJob stops them all. Closing goes through back(),
 * which clears needShowCallDialog in ComplexPageState, and then through the shared callback.
 */
package com.ixtevia.app.view.fragment.complex

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.ixtevia.app.App
import com.ixtevia.app.databinding.FragmentNeedCallBinding
import com.ixtevia.app.rest.RestApiService
import com.ixtevia.app.states.pages.ComplexPageState
import com.ixtevia.app.view.activity.showAlertDialog
import com.ixtevia.app.view.fragment.BaseFragment
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.withContext

class NeedCallFragment : BaseFragment() {

    companion object {
        /**
         * This lives in the companion, so one callback is shared by all instances until it is
         * replaced.
         */
        var callback: Callback? = null
    }

    /**
     * Returns this so it can be chained, e.g. NeedCallFragment().init(cb).
     */
    fun init(callback: Callback) : NeedCallFragment {
        NeedCallFragment.callback = callback
        return this
    }

    /**
     * Each read builds a new scope, but every such scope has visibleJob as its parent, so one
     * cancel stops all of their coroutines.
     */
    val visibleScope: CoroutineScope // Scope только для времени видения фрагмента!
        get() = CoroutineScope(lifecycleScope.coroutineContext + visibleJob)

    private var _binding: FragmentNeedCallBinding? = null
    var airplaneDetectJob: Job? = null
    var airplaneWasDisabled = false
    var airplaneWasEnabled = false

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding: FragmentNeedCallBinding get() = _binding!!

    /**
     * Because of the !!, App.instance must exist when the fragment is constructed.
     */
    var lastAirplaneState = App.instance!!.isAirplaneModeOn

    fun reset() {
        view?.setOnClickListener {} // заглушка от нажатий
        // Cancels coroutines left from an earlier tap and then installs a fresh job, so new
        // launches do not start out cancelled.
        visibleJob.cancel()
        visibleJob = SupervisorJob()
        airplaneDetectJob?.cancel()

        airplaneWasDisabled = false
        airplaneWasEnabled = false
        lastAirplaneState = App.instance!!.isAirplaneModeOn

        if (airplaneWasEnabled && airplaneWasDisabled) {
            activity?.onBackPressed()
        }

        binding.ivExit.setOnClickListener {
            back()
            callback?.close()
        }

        binding.btnFlightMode.setOnClickListener {
            try { // попробуем открыть настройки полета
                startActivity(Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS))
            } // иначе откроем просто настройки
            catch (e: ActivityNotFoundException) {
                startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
            }
        }

        binding.btnCell.setOnClickListener {
            // Resetting first cancels a request still pending from a previous tap, so repeated
            // taps do not stack dialer launches.
            reset()
            visibleScope.launch {
                if (App.instance!!.isAirplaneModeOn) {
                    activity?.let {
                        it.showAlertDialog(
                            message = "Отключите авиарежим что бы совершить тестовый звонок",
                            actionMessage = "Отключить",
                            rejectMessage = "Позже"
                        ) { flag ->
                            if (flag) {
                                try { // попробуем открыть настройки полета
                                    startActivity(Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS))
                                } // иначе откроем просто настройки
                                catch (e: ActivityNotFoundException) {
                                    startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
                                }
                            }
                        }
                    }

                    return@launch
                }

                // Any failure of the request or of starting the dialer ends the coroutine with
                // nothing shown to the user.
                try {
                    // await suspends until the Rx source from getPhone emits, and the request runs
                    // on the IO dispatcher.
                    val response = withContext(Dispatchers.IO) { RestApiService.instance.getPhone(App.instance!!.userId).await() }
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${response.phoneNumber}"))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }
                catch (e: Throwable) {
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentNeedCallBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        reset()
    }

    @Deprecated("Deprecated in Java")
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
    }

    override fun onResume() {
        super.onResume()
        // When both flags are set, the screen closes on return, and errors from back() or the
        // callback are ignored.
        if (airplaneWasEnabled && airplaneWasDisabled) {
            try {
                back()
                callback?.close()
            } catch (e: Throwable) {
            }
        }
    }

    fun back() {
        // The !! requires the store to already hold a state, and copy keeps every other field
        // unchanged.
        ComplexPageState.store.onNext(ComplexPageState.store.value!!.copy(
            needShowCallDialog = false
        ))
        // visibleJob is not replaced here, so coroutines launched through visibleScope afterwards
        // start out cancelled until reset() runs.
        visibleJob.cancel()
    }

    interface Callback {
        fun close()
    }

    var visibleJob: CompletableJob = SupervisorJob() // хранилище для корутин (только для времени видимости фрагмента!)
}
