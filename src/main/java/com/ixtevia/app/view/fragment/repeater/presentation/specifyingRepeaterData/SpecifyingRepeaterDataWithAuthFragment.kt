/*
 * The screen branches on the view model's isRepeaterInDB, which checkIsRepeaterInDB fills in for
 * the address. Unknown repeaters go through sendRepeaterToDataBase; known ones go through
 * joinWithPin and addExistingDevice. Both branches end in connect, triggered by an observer. For
 * registration that is isRepeaterSend with a returned PIN; for joining it is screenState with
 * isValidConfirmCode. connect uses the connecting flag to avoid running twice, then delegates to
 * connectAndSaveRepeater, whose progress callback keeps the flag and the progress bar in step.
 */
package com.ixtevia.app.view.fragment.repeater.presentation.specifyingRepeaterData

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.viewModels
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.databinding.FragmentSpecifyingRepeaterDataWithAuthBinding
import com.ixtevia.app.ext.getLocationRightFormat
import com.ixtevia.app.ext.snackBarMessage
import com.ixtevia.app.ext.toast
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.view.fragment.BaseFragment
import com.ixtevia.app.view.fragment.repeater.presentation.RepeaterReferenceFragment

/**
 * Setting up a picked repeater through the repeater cloud. A repeater the cloud does not know is
 * registered (its PIN code comes back and can be mailed); one it knows is joined with its PIN code
 * (a reminder goes to its owner). Then it is connected and kept on this phone with that code.
 */
class SpecifyingRepeaterDataWithAuthFragment : BaseFragment() {

    /**
     * connectAndSaveRepeater matches these statuses by name and shows the message for ErrorConnect
     * and SecondConnect, so renaming a value breaks that match.
     */
    enum class ConnectState(val message: String) {
        StartConnect("Подключение к репитеру..."),
        SuccessConnect("Репитер подключен."),
        ErrorConnect("Не удалось подключиться к репитеру, попробуйте снова."),
        SecondConnect("Этот репитер уже есть в списке ваших устройств."),
    }

    override val menuIsShow: Boolean = false
    override val menuItemId: Int = R.id.page_6

    private val viewModel: SpecifyingRepeaterDataViewModel by viewModels()

    private var _binding: FragmentSpecifyingRepeaterDataWithAuthBinding? = null
    private val binding get() = _binding!!

    /**
     * Read from the arguments in onViewCreated and used later by connect.
     */
    private var address = ""
    /**
     * True from a connect call until the progress callback reports false. It stops a second
     * observer trigger from starting another connection, and keeps the progress bar on after
     * view-model loading ends.
     */
    private var connecting = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSpecifyingRepeaterDataWithAuthBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        address = requireArguments().getString(ARG_ADDRESS).orEmpty()
        val repeaterName = arguments?.getString(ARG_NAME)

        binding.header.tvHeaderTitle.text = "Данные репитера"
        binding.header.ivBack.visibility = View.VISIBLE
        binding.header.ivBack.setOnClickListener { activity?.onBackPressed() }
        binding.footerSecond.root.visibility = View.GONE
        // The PIN entry stays hidden until isRepeaterInDB turns true, and the returned PIN until a
        // registration succeeds.
        binding.confirmCodeLayout.visibility = View.GONE
        binding.tvCodeTitle.visibility = View.GONE
        binding.tvCode.visibility = View.GONE

        binding.deviceNameEditText.setText(repeaterName)
        binding.locationEditText.setText(getLocationRightFormat())
        val models = binding.spinnerRepeaterType.showModels(repeaterName)

        viewModel.setBluetoothAddress(address)
        // The answer arrives through isRepeaterInDB, observed below. Until then its value is not
        // true, so the connect button takes the registration path.
        viewModel.checkIsRepeaterInDB(address)

        binding.checkboxLayout.setOnClickListener {
            // Toggles the checkbox; a null state counts as unchecked, so the first tap checks it.
            // The observer passes each state on to addToCurrent.
            viewModel.setCheckboxState(viewModel.checkboxState.value != true)
        }
        binding.emailView.findViewById<AppCompatButton>(R.id.send_code_btn).setOnClickListener {
            viewModel.setEmail(binding.emailView.findViewById<TextView>(R.id.enter_text_et).text.toString())
            // The typed address is pushed to the view model right before sending, so edits since
            // the last send are used.
            viewModel.sendCodeToEmail()
        }
        binding.tvSendCodeEmail.setOnClickListener {
            // One link with two meanings. A known repeater gets a reminder to its owner; an
            // unknown one gets the code resent to the typed address.
            if (viewModel.isRepeaterInDB.value == true) {
                viewModel.sendReminderEmail()
            } else {
                viewModel.setEmail(binding.emailView.findViewById<TextView>(R.id.enter_text_et).text.toString())
                viewModel.sendCodeToEmail()
            }
        }
        // For a known repeater, both this button and the footer lead to joinWithPin.
        binding.enterCodeView.findViewById<AppCompatButton>(R.id.send_code_btn).setOnClickListener { joinWithPin() }
        binding.tvLinkWithSpecial.setOnClickListener {
            EventBus.send(RouteEvent.Add(RepeaterReferenceFragment.routeParams()))
        }

        binding.footer.connectRepeater.setOnClickListener {
            // For a known repeater the footer acts as the PIN submit; registration is only for
            // unknown repeaters.
            if (viewModel.isRepeaterInDB.value == true) {
                joinWithPin()
                return@setOnClickListener
            }
            val (name, location) = form() ?: return@setOnClickListener
            viewModel.setRepeaterName(name)
            viewModel.setRepeaterLocation(location)
            viewModel.setModel(models.selectedItem?.toString().orEmpty())
            // The result arrives through isRepeaterSend, and connecting waits for that observer.
            viewModel.sendRepeaterToDataBase()
        }

        observe(models)
    }

    private fun observe(models: android.widget.Spinner) {
        // LiveData delivers its current value to a new observer, so each of these runs once with
        // the present state when the view is recreated.
        viewModel.checkboxState.observe(viewLifecycleOwner) { checked ->
            binding.ivCheckbox.setImageResource(if (checked) R.drawable.ic_checkbox_t else R.drawable.ic_checkbox_f)
            viewModel.addToCurrent(checked)
        }
        viewModel.isRepeaterInDB.observe(viewLifecycleOwner) { known ->
            binding.confirmCodeLayout.visibility = if (known) View.VISIBLE else View.GONE
            binding.tvSendCodeEmail.text = if (known) "Напомнить PIN-код на почту" else "Отправить код повторно"
            binding.checkboxLayout.visibility = if (known) View.GONE else View.VISIBLE
        }
        viewModel.isLoading.observe(viewLifecycleOwner) { loading ->
            binding.pgProgressBar.visibility = if (loading || connecting) View.VISIBLE else View.GONE
        }
        viewModel.toastEvent.observe(viewLifecycleOwner) { message ->
            if (!message.isNullOrEmpty()) view?.snackBarMessage(message)
        }
        // Registered: the PIN code is shown and the repeater is connected and kept with it.
        viewModel.isRepeaterSend.observe(viewLifecycleOwner) { sent ->
            val pin = viewModel.screenState.value?.repeaterResponse?.pin_code
            // A false value or a missing PIN does nothing. The PIN comes from screenState's
            // response, not from isRepeaterSend.
            if (!sent || pin == null) return@observe
            binding.tvCodeTitle.visibility = View.VISIBLE
            binding.tvCode.visibility = View.VISIBLE
            binding.tvCode.text = pin
            connect(models, pin)
        }
        // Joined with the PIN code: connected and kept with it.
        viewModel.screenState.observe(viewLifecycleOwner) { state ->
            if (state.isValidConfirmCode && viewModel.isRepeaterInDB.value == true) connect(models, viewModel.pinCode)
        }
    }

    private fun joinWithPin() {
        // The PIN is only checked for being blank; it is not trimmed.
        val pin = binding.enterCodeView.findViewById<TextView>(R.id.enter_text_et).text.toString()
        if (pin.isBlank()) {
            requireContext().toast("Введите PIN-код репитера.")
            return
        }
        // Validated here so the hint shows before the view model gets the PIN; connect reads the
        // form again.
        if (form() == null) return
        viewModel.pinCode = pin
        // The result comes back through screenState, whose observer calls connect.
        viewModel.addExistingDevice()
    }

    /** The name and place typed in, or null (with a hint) while one is empty. */
    private fun form(): Pair<String, String>? {
        val name = binding.deviceNameEditText.text.toString().trim()
        val location = binding.locationEditText.text.toString().trim()
        if (name.isEmpty() || location.isEmpty()) {
            requireContext().toast("Заполните имя и координаты репитера.")
            return null
        }
        return name to location
    }

    private fun connect(models: android.widget.Spinner, pin: String) {
        // Guards against a second trigger, such as screenState emitting again while a connection
        // is running.
        if (connecting) return
        // An empty field stops here with a hint, before the flag is set, so a later trigger can
        // still connect.
        val (name, location) = form() ?: return
        connecting = true
        // The model is read from the spinner at connect time, not from the view model.
        connectAndSaveRepeater(address, name, location, models.selectedItem?.toString().orEmpty(), pin) { pending ->
            connecting = pending
            _binding?.pgProgressBar?.visibility = if (pending) View.VISIBLE else View.GONE
            _binding?.footer?.connectRepeater?.isEnabled = !pending
        }
    }

    companion object {
        private const val ARG_ADDRESS = "repeaterAddress"
        private const val ARG_NAME = "repeaterName"

        fun routeParams(repeaterAddress: String, repeaterName: String) = RouteEvent.RouteParams(
            SpecifyingRepeaterDataWithAuthFragment::class.java,
            Bundle().apply {
                putString(ARG_ADDRESS, repeaterAddress)
                putString(ARG_NAME, repeaterName)
            }
        )
    }
}
