/*
 * Shows a contact form for sending a report about one repeater and submits it through the
 * activity-scoped SendMeasurementsViewModel. The fields are prefilled from the shared
 * SendMeasurementsState store, and every edit is written back into that store. A collector on the
 * store toggles per-field alert icons and enables the send button only when the form is complete.
 * Tapping send asks the view model to authenticate; the fragment then reacts to reportScreenEvent
 * values by sending, showing an error dialog with retry, or showing a success dialog that returns
 * to the repeater list. Other view model LiveData drive the phone-code view, the timer, toasts and
 * the store's loading flag.
 */
package com.ixtevia.app.view.fragment.repeater.presentation.sendRepeaterReport

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.ixtevia.app.App
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.databinding.FragmentSendMeasurementsBinding
import com.ixtevia.app.ext.getLocationRightFormat
import com.ixtevia.app.ext.isEmail
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.states.InternetState
import com.ixtevia.app.states.pages.RepeaterPageState
import com.ixtevia.app.states.pages.SendMeasurementsState
import com.ixtevia.app.utils.playAnim
import com.ixtevia.app.view.activity.MainActivity
import com.ixtevia.app.view.activity.hideKeyboard
import com.ixtevia.app.view.activity.showAlertDialog
import com.ixtevia.app.view.common.CustomSnackbar
import com.ixtevia.app.view.fragment.BaseFragment
import com.ixtevia.app.view.fragment.complex.SendMeasurementsViewModel
import com.ixtevia.app.view.fragment.complex.state.SendReportAuthEvent
import com.ixtevia.app.view.fragment.complex.state.SendReportScreenEvent
import com.ixtevia.app.view.fragment.repeater.presentation.allDevices.RepeaterFragment
import com.ixtevia.app.ext.snackBarMessage
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import timber.log.Timber

class SendRepeaterReportFragment : BaseFragment() {

    companion object {
        /**
         * The address goes under the key "currentRepeater", which onViewCreated reads back into
         * repeaterAddress, so both places must use the same key.
         */
        fun routeParams(repeaterAddress: String) =
                RouteEvent.RouteParams(
                        SendRepeaterReportFragment::class.java,
                        Bundle().apply { putString("currentRepeater", repeaterAddress) }
                )
    }

    /**
     * Mirrors the view model's isAuth LiveData and is updated only by the observer in
     * configureObserver.
     */
    private var isAuth: Boolean = false
    /**
     * Scoped to the activity, so the same instance and its flags such as firstShowCodeView outlive
     * this fragment's view and are shared with other fragments of that activity.
     */
    private val viewModel: SendMeasurementsViewModel by activityViewModels()
    private var _binding: FragmentSendMeasurementsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because of the !!.
     */
    private val binding get() = _binding!!
    /**
     * Both fine and coarse location are required; arePermissionsGranted fails if either one is
     * missing.
     */
    private val permissionsLocation = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    )

    /**
     * Null when the fragment is opened without the "currentRepeater" argument; it is passed as is
     * to sendRepeaterReport.
     */
    var repeaterAddress: String? = null
    private var code = ""

    /**
     * Throws if the store holds no value yet. Every watcher and handler below copies this state,
     * changes one field and pushes the copy back with onNext.
     */
    private fun getCurrentState(): SendMeasurementsState = SendMeasurementsState.store.value!!

    override fun onCreateView(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSendMeasurementsBinding.inflate(inflater, parent, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on every resume, so the location icon appears once both permissions have been
        // granted while the fragment was paused.
        updatePermissionsState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the toast held by the shared view model before the binding is dropped.
        viewModel.clearToast()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val acceptPersonal = SpannableString("Подтверждаю согласие на обработку персональных данных")
        // Read before configureObserver, so the send path triggered by reportScreenEvent already
        // sees the address.
        repeaterAddress = arguments?.getString("currentRepeater")

        configureObserver()

        // The span covers the last 29 characters. In this 53-character text, that is indices 24 to
        // 53, the phrase starting at "обработку".
        acceptPersonal.setSpan(
                ForegroundColorSpan(Color.parseColor("#536DF0")),
                acceptPersonal.length - 29,
                acceptPersonal.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvPrivacyPolicy.text = acceptPersonal
        binding.header.tvHeaderTitle.text = "Отправка отчета \nрепитера"

        // Casts the host activity to MainActivity; under any other activity this throws
        // ClassCastException.
        binding.header.btnBurger.setOnClickListener {
            (activity as MainActivity).showBurgerMenu(true)
        }

        // Installed before the stored phone is set into the field, so that setText runs through
        // the mask. The listener then writes the formatted value back to the store and to
        // viewModel.setPhone. formattedValue is stored, not extractedValue, so state.phone carries
        // the "+7 (" prefix and separators.
        MaskedTextChangedListener.installOn(
                binding.ifPhone.findViewById<EditText>(R.id.editText),
                "+7 ([000]) [000]-[00]-[00]",
                object : MaskedTextChangedListener.ValueListener {
                    override fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String) {

                        SendMeasurementsState.store.onNext(getCurrentState().copy(phone = formattedValue))
                        viewModel.setPhone(formattedValue.trim())
                    }
                }
        )

        // One snapshot is used to prefill every field, before any of the plain TextWatchers below
        // are attached.
        val state = getCurrentState()
        binding.ifFio.findViewById<AppCompatEditText>(R.id.editText).apply { setText(state.name) }
        binding.ifPhone.findViewById<AppCompatEditText>(R.id.editText).apply { setText(state.phone) }
        binding.ifEmail.findViewById<AppCompatEditText>(R.id.editText).apply { setText(state.email) }
        binding.ifAddress.findViewById<AppCompatEditText>(R.id.editText).apply { setText(state.address) }

        // These sections of the shared layout are hidden because this screen does not use them.
        binding.ifType.isVisible = false
        binding.tvPhoto.isVisible = false
        binding.rvFiles.isVisible = false

        binding.ifComments.findViewById<AppCompatEditText>(R.id.editText).apply { setText(state.comments) }
        binding.ivCheckbox.setImageResource(if (state.personalDataCheck) R.drawable.ic_checkbox_t else R.drawable.ic_checkbox_f)

        // Attached only after the prefill, so setting the stored text does not echo back into the
        // store; from here on each keystroke replaces one field of the state.
        binding.ifFio.findViewById<TextView>(R.id.editText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                SendMeasurementsState.store.onNext(getCurrentState().copy(name = s.toString()))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        binding.ifEmail.findViewById<TextView>(R.id.editText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                SendMeasurementsState.store.onNext(getCurrentState().copy(email = s.toString()))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        binding.ifAddress.findViewById<TextView>(R.id.editText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                SendMeasurementsState.store.onNext(getCurrentState().copy(address = s.toString()))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        binding.ifComments.findViewById<TextView>(R.id.editText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                SendMeasurementsState.store.onNext(getCurrentState().copy(comments = s.toString()))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Opens the policy page through ACTION_VIEW in whatever app handles it.
        binding.tvPrivacyPolicy.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/politics/?utm_source=app")))
        }

        binding.llPersonalData.setOnClickListener {

            // changing ui
            val newPersonalDataCheck = getCurrentState().personalDataCheck.not()
            // Toggles from the current stored value. The icon is set here directly because the
            // validation collector never touches the checkbox image.
            SendMeasurementsState.store.onNext(getCurrentState().copy(personalDataCheck = newPersonalDataCheck))
            binding.ivCheckbox.setImageResource(if (newPersonalDataCheck) R.drawable.ic_checkbox_t else R.drawable.ic_checkbox_f)
        }

        binding.ivLocation.setOnClickListener {
            // Without both permissions the tap does nothing and no permission request is made;
            // updatePermissionsState also hides the icon in that case.
            if (!arePermissionsGranted()) return@setOnClickListener

            App.instance?.appAnalytics?.sendEventYandex("Отправка отчёта репитера", "Определить геолокацию")

            // setText also fires the address watcher; the explicit write below stores the field's
            // text read back, or "" if that is null.
            getLocationRightFormat().also {
                binding.ifAddress.findViewById<AppCompatEditText>(R.id.editText).apply {
                    setText(it)
                }

                SendMeasurementsState.store.onNext(getCurrentState().copy(address = binding.ifAddress.findViewById<AppCompatEditText>(R.id.editText).text?.toString() ?: ""))
            }
        }

        lifecycleScope.launch {
            // set once the form holds entered data
            var isEdited = false
            // Collects only while the view is at least STARTED and restarts on each return to
            // STARTED. isEdited is local to this coroutine and is only ever set to true, never
            // reset.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                SendMeasurementsState.store.behavior.asFlow().collect {
                    // Null states are skipped.
                    if (it == null) return@collect

                    if ((it.email.isEmail().not() ||
                                it.phone.isNotBlank() ||
                                it.name.isNotBlank() ||
                                it.address.isNotBlank())
                    ) isEdited = true
                }
            }
        }

        // validate the form on the current state and on every change
        SendMeasurementsState.store.bindFlowWhenStarted(lifecycleScope) { state ->
            if (state.email.isEmail()) binding.ifEmail.findViewById<AppCompatImageView>(R.id.iv_alert).isVisible = false
            else binding.ifEmail.findViewById<AppCompatImageView>(R.id.iv_alert).isVisible = true
            // Each alert icon shows when its field fails the same check used for enabling send:
            // name, phone and address must be non-blank, and email must pass isEmail.
            if (state.name.isNotBlank()) binding.ifFio.findViewById<AppCompatImageView>(R.id.iv_alert).isVisible = false
            else binding.ifFio.findViewById<AppCompatImageView>(R.id.iv_alert).isVisible = true
            if (state.phone.isNotBlank()) binding.ifPhone.findViewById<AppCompatImageView>(R.id.iv_alert).isVisible = false
            else binding.ifPhone.findViewById<AppCompatImageView>(R.id.iv_alert).isVisible = true
            if (state.address.isNotBlank()) binding.ifAddress.findViewById<AppCompatImageView>(R.id.iv_alert).isVisible = false
            else binding.ifAddress.findViewById<AppCompatImageView>(R.id.iv_alert).isVisible = true

            // For example, with name "Ivan", a phone, a valid email and an address but
            // personalDataCheck false, the else branch runs: alpha drops to 0.3 and the click
            // listener is removed.
            if (state.name.isNotBlank() &&
                    state.phone.isNotBlank() &&
                    state.email.isEmail() &&
                    state.address.isNotBlank() &&
                    state.personalDataCheck
            ) {
                binding.ivSendBtn.apply {
                    alpha = 1f

                    setOnClickListener {
                        // A tap only starts authentication; the actual send happens when
                        // reportScreenEvent later becomes SendReportEvent.
                        viewModel.handleAuthEvent(SendReportAuthEvent.Auth)
                    }
                }
            } else {
                binding.ivSendBtn.apply {
                    alpha = 0.3f
                    // With no listener, the performClick used by the error dialog's retry also
                    // does nothing while the form is incomplete.
                    setOnClickListener(null)
                }
            }
        }
    }

    private fun sendReport() {
        // A missing store value counts as offline. The error dialog is reached through a screen
        // event rather than being called directly.
        if (InternetState.store.value?.internetIsActive != true) {
            viewModel.handleScreenStateEvent(SendReportScreenEvent.ShowErrorDialog)
            return
        }

        // Uses the fragment's lifecycleScope, not the view's, so the request is cancelled only
        // when the fragment itself is destroyed.
        lifecycleScope.launch {
            // The request is issued once per send event.
            viewModel.sendRepeaterReport(repeaterAddress)
        }
    }

    private fun showSuccessDialog() {
        val dialogMsg = "Отчет о репитере отправлен. Скоро наш специалист свяжется с вами."

        activity?.hideKeyboard()

        // Resets the event first, so that replaying ShowSuccessDialog to a later observer does not
        // open the dialog again.
        viewModel.handleScreenStateEvent(SendReportScreenEvent.Default)
        activity?.showAlertDialog(message = dialogMsg, actionMessage = "Хорошо") {
            // Requires RepeaterPageState to hold a value, or the !! throws. The active BLE device
            // list is cleared before the navigation stack is replaced with the repeater list
            // alone.
            RepeaterPageState.store.onNext(RepeaterPageState.store.value?.copy(activeBleDevices = null)!!)

            EventBus.send(
                RouteEvent.ReplaceStack(
                    listOf(
                        RepeaterFragment.routeParams()
                    )
                )
            )
        }
    }

    private fun showErrorDialog() {
        val dialogMsg = "Ошибка при отправке замеров, попробуйте снова"

        // The callback receives true for the retry button. Retrying goes through performClick,
        // which follows the same auth path as a manual tap.
        activity?.showAlertDialog(message = dialogMsg, actionMessage = "Повторить", rejectMessage = "Отмена") {
            Log.e("Result", it.toString())
            if (it) {
                binding.ivSendBtn.performClick()
            }
        }
    }

    private fun configureObserver() {

        lifecycleScope.launch {
            viewModel.isCodeSend.observe(viewLifecycleOwner) { isSend ->
                if (isSend && !viewModel.firstShowCodeView) {
                    playAnim(
                            binding.codeSendLayout,
                            R.id.if_code_view,
                            requireContext(),
                            R.anim.slide_right_in,
                            0
                    )

                    viewModel.firstShowCodeView = true
                }

                // Every true value makes the code layout visible. The two buttons are shown only
                // when the view model's flags allow them.
                if (isSend) {
                    binding.codeSendLayout.isVisible = true

                    if (viewModel.firstShowButton) binding.ifSendCodeToPhoneBtn.isVisible = true
                    if (viewModel.firstShowCodeViewButton) binding.ifSendCodeBtn.isVisible = true
                }
            }
        }
        lifecycleScope.launch {
            viewModel.toast.observe(viewLifecycleOwner) {
                // toast has two observers in this method: this one shows a CustomSnackbar
                // dismissed from its action, and the other calls snackBarMessage. Both ignore
                // empty strings.
                if (it.isNotEmpty()) {
                    view?.let { view ->
                        CustomSnackbar.make(view, it) { snackbar ->
                            snackbar.dismiss()
                        }
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.timer.observe(viewLifecycleOwner) {
                // Shows the timer text exactly as the view model formats it.
                binding.sendPhoneCodeTimeTv.text = it
            }
        }

        lifecycleScope.launch {
            viewModel.toast.observe(viewLifecycleOwner) { msg ->
                view?.let { if (msg.isNotEmpty()) it.snackBarMessage(msg) }
            }
        }
        lifecycleScope.launch {
            viewModel.reportScreenEvent.observe(viewLifecycleOwner) {
                // SendReportEvent and ShowErrorDialog are reset to Default before acting, so a
                // replay of the last value to a new observer does not repeat the send or the
                // dialog. ShowSuccessDialog is reset inside showSuccessDialog.
                when(it) {
                    SendReportScreenEvent.Default -> {}
                    SendReportScreenEvent.SendReportEvent -> {
                        viewModel.handleScreenStateEvent(SendReportScreenEvent.Default)
                        sendReport()
                    }
                    SendReportScreenEvent.ShowErrorDialog -> {
                        viewModel.handleScreenStateEvent(SendReportScreenEvent.Default)
                        showErrorDialog()
                    }
                    SendReportScreenEvent.ShowSuccessDialog -> { showSuccessDialog() }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.timerVisibility.observe(viewLifecycleOwner) {
                // While the timer is visible, the phone field and the send-code button are
                // disabled, so the number cannot change until the timer is hidden again.
                if (it) {
                    binding.ifPhone.isEnabled = false
                    binding.ifSendCodeToPhoneBtn.isEnabled = false
                    binding.sendPhoneCodeTimeTv.isVisible = true
                } else {
                    binding.ifPhone.isEnabled = true
                    binding.ifSendCodeToPhoneBtn.isEnabled = true
                    binding.sendPhoneCodeTimeTv.isVisible = false
                }
            }
        }

        lifecycleScope.launch {
            viewModel.isAuth.observe(viewLifecycleOwner) {
                Timber.e("TEst auth $it")
                isAuth = it
            }
        }

        lifecycleScope.launch {
            viewModel.isLoading.observe(viewLifecycleOwner) {
                // Mirrors loading into the store; the !! requires the store to already hold a
                // state.
                SendMeasurementsState.store.onNext(SendMeasurementsState.store.value!!.copy(loading = it))
            }
        }
    }

    private fun arePermissionsGranted(): Boolean {
        // Returns false at the first permission that is not granted, so true means both are
        // granted.
        permissionsLocation.forEach { permission ->
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    private fun updatePermissionsState() {
        // The location icon is visible only when both permissions are granted.
        binding.ivLocation.isVisible = arePermissionsGranted()
    }

}
