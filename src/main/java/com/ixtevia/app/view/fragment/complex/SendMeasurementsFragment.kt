/*
 * Builds the send form over SendMeasurementsState, a shared store that every field writes to with
 * copy and onNext and reads back through currentState. onViewCreated first seeds the sessions and
 * photos, then starts role collection and the auth check, then fills the fields from the state.
 * The phone mask listener is attached before the fill; the other watchers are attached after it.
 * The collectors launched at the end drive the e-mail, the photo list, progress and the
 * state-to-view binding. Sending runs through sendMeasurement, which ends in showSuccessDialog or
 * showErrorDialog.
 */
package com.ixtevia.app.view.fragment.complex

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.databinding.FragmentSendMeasurementsBinding
import com.ixtevia.app.ext.getLocationRightFormat
import com.ixtevia.app.ext.snackBarMessage
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.handlers.pages.ComplexPageHandler
import com.ixtevia.app.states.pages.SendMeasurementsState
import com.ixtevia.app.view.activity.MainActivity
import com.ixtevia.app.view.activity.showAlertDialog
import com.ixtevia.app.view.fragment.BaseFragment
import com.ixtevia.app.view.fragment.burger_menu.BurgerMenuViewModel
import com.ixtevia.app.view.fragment.complex.start.ComplexStartFragment
import com.ixtevia.app.view.fragment.complex.state.SendMeasurementAuthEvent
import com.ixtevia.app.view.fragment.complex.state.SendMeasurementScreenEvent
import com.ixtevia.app.view.renderer.AddPhotoRenderer
import com.ixtevia.app.view.renderer.PhotoItem
import com.ixtevia.app.view.renderer.PhotoRenderer
import com.redmadrobot.inputmask.MaskedTextChangedListener
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import pl.aprilapps.easyphotopicker.EasyImage

/**
 * Sends the chosen measurement sessions to the company: name, phone (+7 mask), e-mail, address,
 * comment, place type (the measurement target for partners), consent and photos. The phone is
 * authenticated first (SendMeasurementsViewModel), then SendReportToServerHandler sends the report.
 */
class SendMeasurementsFragment : BaseFragment() {

    companion object {
        /**
         * The ids are stored as an IntArray; calling with no ids gives an empty array, not a
         * missing key.
         */
        fun routeParams(vararg sessionIds: Int) = RouteEvent.RouteParams(
            SendMeasurementsFragment::class.java,
            Bundle().apply { putIntArray("sessionId", sessionIds) }
        )

        /**
         * The order here is the spinner order after the "not selected" row. The resolved string
         * text is what is stored, not the resource id.
         */
        private val PLACE_TYPES = listOf(
            R.string.place_country_house1, R.string.place_country_house2, R.string.place_apartment,
            R.string.place_office, R.string.place_building, R.string.place_automobile,
            R.string.place_yacht, R.string.place_elevator, R.string.place_trailerurban,
            R.string.place_trailerrural, R.string.place_underground, R.string.place_outdoor,
        )

        /**
         * The chosen text itself is stored in target.
         */
        private val PARTNER_TARGETS = listOf(
            "Подбор оборудования",
            "Проверка после монтажа",
            "Другое",
        )

        /**
         * Row 0 of the spinner; choosing it stores an empty string.
         */
        private const val NOT_SELECTED = "Не выбрано"
    }

    private var _binding: FragmentSendMeasurementsBinding? = null
    internal val binding: FragmentSendMeasurementsBinding
        get() = _binding!!

    // Both view models belong to the activity: the repeater report and the burger menu share them.
    internal val viewModel: SendMeasurementsViewModel by createViewModelLazy(
        SendMeasurementsViewModel::class,
        { SendMeasurementsActivityViewModelStoreProducer(this).invoke() },
        { SendMeasurementsActivityViewModelExtrasProducer(null, this).invoke() },
        { SendMeasurementsActivityViewModelFactoryProducer(this).invoke() },
    )
    /**
     * Resolved on first access, which needs the fragment to be attached to an activity.
     */
    internal val burgerMenuViewModel: BurgerMenuViewModel by createViewModelLazy(
        BurgerMenuViewModel::class,
        { SendMeasurementsActivityViewModelStoreProducer(this).invoke() },
        { SendMeasurementsActivityViewModelExtrasProducer(null, this).invoke() },
        { SendMeasurementsActivityViewModelFactoryProducer(this).invoke() },
    )

    var isPartner = false

    /**
     * Throws if the store is empty. Each read returns the latest value, so consecutive copy calls
     * each build on the previous write.
     */
    internal val currentState: SendMeasurementsState
        get() = SendMeasurementsState.store.value!!

    /**
     * Null when the fragment has no arguments.
     */
    internal val sendSessionId: IntArray?
        get() = arguments?.getIntArray("sessionId")

    /**
     * Lazy, so the context is needed only on the first photo action. Multiple selection is
     * allowed.
     */
    private val easyImage: EasyImage by lazy {
        EasyImage.Builder(requireContext())
            .setFolderName("Ixtevia")
            .allowMultiple(true)
            .build()
    }

    /**
     * Removal uses equality and drops the first matching photo from the list.
     */
    internal val fileAdapter = MultiTypeAdapter()
        .registerRenderer(PhotoRenderer().apply {
            // A long press takes the photo off the report.
            longClickListener = { _, photo ->
                SendMeasurementsState.store.onNext(currentState.copy(photos = currentState.photos - photo))
            }
        })
        .registerRenderer(AddPhotoRenderer().apply {
            // The camera result comes back through onActivityResult.
            clickListener = { easyImage.openCameraForImage(this@SendMeasurementsFragment) }
        })

    override val menuIsShow: Boolean = true
    override val menuItemId: Int = R.id.page_3

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSendMeasurementsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Called before the binding is dropped, so the next view starts without the previous
        // message; the observer also skips empty messages.
        viewModel.clearToast()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on every resume, so granting location in settings and returning shows the
        // location button.
        binding.ivLocation.isVisible = isLocationGranted()
    }

    @Deprecated("EasyImage returns its photos through onActivityResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result goes to EasyImage, which picks out its own requests and hands the
        // photos to SendMeasurementsPhotoCallback.
        easyImage.handleActivityResult(requestCode, resultCode, data, requireActivity(), SendMeasurementsPhotoCallback())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val scope = viewLifecycleOwner.lifecycleScope

        binding.header.tvHeaderTitle.text = "Отправка замеров"
        binding.header.btnBurger.setOnClickListener {
            (activity as MainActivity).showBurgerMenu(true)
        }
        binding.codeSendLayout.isVisible = false
        binding.ifSendCodeToPhoneBtn.isVisible = false

        // The sessions to send, with the photos the partner steps saved for them. Opened again for
        // the same sessions (as after a rotation), the photos already chosen, camera ones too, stay.
        val sessions = sendSessionId?.toList()
        // Session lists are compared by content. Example: opened for [3, 5] with [3, 5] already in
        // the state keeps the photos; with [3] or null in the state, the photos are replaced by
        // sessionPhotos for 3 and 5.
        SendMeasurementsState.store.onNext(
            currentState.copy(
                sessionId = sessions,
                photos = if (currentState.sessionId == sessions) currentState.photos else sessionPhotos()
            )
        )

        // The role sets name, e-mail, consent and the spinner first; the fields are filled after.
        scope.launchRoleCollection(this)
        // Sent after role collection is launched.
        viewModel.handleAuthEvent(SendMeasurementAuthEvent.CheckAuth)

        // The mask fixes the "+7 (" prefix and takes ten digits. The state keeps the formatted
        // text, and the view model gets the same text trimmed.
        MaskedTextChangedListener.installOn(
            binding.ifPhone.findViewById<EditText>(R.id.editText),
            "+7 ([000]) [000]-[00]-[00]",
            object : MaskedTextChangedListener.ValueListener {
                override fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String) {
                    SendMeasurementsState.store.onNext(currentState.copy(phone = formattedValue))
                    viewModel.setPhone(formattedValue.trim())
                }
            }
        )

        // Read after the mask is installed, so setting the phone text runs through the mask and
        // writes the formatted value back to the state.
        val state = currentState
        binding.ifFio.editText().setText(state.name)
        binding.ifPhone.editText().setText(state.phone)
        binding.ifEmail.editText().setText(state.email)
        binding.ifAddress.editText().setText(state.address)
        binding.ifComments.editText().setText(state.comments)
        binding.ivCheckbox.setImageResource(if (state.personalDataCheck) R.drawable.ic_checkbox_t else R.drawable.ic_checkbox_f)

        // Each watcher copies currentState at the moment of the change, so edits to different
        // fields do not overwrite one another.
        binding.ifFio.editText().onChanged { SendMeasurementsState.store.onNext(currentState.copy(name = it)) }
        binding.ifEmail.editText().onChanged { SendMeasurementsState.store.onNext(currentState.copy(email = it)) }
        binding.ifAddress.editText().onChanged { SendMeasurementsState.store.onNext(currentState.copy(address = it)) }
        binding.ifComments.editText().onChanged { SendMeasurementsState.store.onNext(currentState.copy(comments = it)) }

        binding.tvPrivacyPolicy.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.cellwave.example/politics/?utm_source=app")))
        }
        binding.llPersonalData.setOnClickListener {
            // The icon is updated directly here, because the state is only read into it once at
            // creation.
            val check = !currentState.personalDataCheck
            SendMeasurementsState.store.onNext(currentState.copy(personalDataCheck = check))
            binding.ivCheckbox.setImageResource(if (check) R.drawable.ic_checkbox_t else R.drawable.ic_checkbox_f)
        }
        binding.ivLocation.setOnClickListener {
            // Does nothing without both location permissions. The text set here reaches the state
            // through the address watcher.
            if (!isLocationGranted()) return@setOnClickListener
            binding.ifAddress.editText().setText(getLocationRightFormat())
        }

        binding.rvFiles.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.rvFiles.adapter = fileAdapter

        observeScreenEvents(this)
        viewModel.toast.observe(viewLifecycleOwner) { msg ->
            if (msg.isNotEmpty()) view.snackBarMessage(msg)
        }
        // Mirrors the view model's loading flag into the shared state.
        viewModel.isLoading.observe(viewLifecycleOwner) {
            SendMeasurementsState.store.onNext(currentState.copy(loading = it))
        }

        // Each collector runs on the view's scope and stops with the view; the progress collector
        // gets a fresh flag for each view.
        scope.launch { collectEmail() }
        scope.launch { collectPhotos() }
        scope.launch { collectProgress(Ref.BooleanRef()) }
        scope.launch { bindBehaviorFlow(SendMeasurementsState.store, AtomicBoolean(false), null, this@SendMeasurementsFragment) }
    }

    /**
     * Place types for guests, measurement targets for partners; the first row means "not chosen".
     */
    internal fun updateSpinnerAdapter(isPartner: Boolean) {
        // Example: a guest whose placeType is the place_office text (index 3) gets selection 4. An
        // empty or unknown value gives indexOf -1, which selects row 0, "Не выбрано".
        val options = if (isPartner) PARTNER_TARGETS else PLACE_TYPES.map { getString(it) }
        binding.ifType.findViewById<AppCompatTextView>(R.id.tv_title).text =
            if (isPartner) "Цель измерения" else "Тип объекта"
        val spinner = binding.ifType.findViewById<AppCompatSpinner>(R.id.spinner)
        spinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, listOf(NOT_SELECTED) + options)
            .apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
        spinner.setSelection(options.indexOf(if (isPartner) currentState.target else currentState.placeType) + 1)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Row 0 stores an empty string; row n stores options[n - 1].
                val value = if (position == 0) "" else options[position - 1]
                SendMeasurementsState.store.onNext(
                    if (isPartner) currentState.copy(target = value) else currentState.copy(placeType = value)
                )
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    internal fun sendMeasurement() {
        // Resets the screen state and pins the argument sessions in the state before the result is
        // awaited.
        viewModel.handleScreenStateEvent(SendMeasurementScreenEvent.Default)
        SendMeasurementsState.store.onNext(currentState.copy(sessionId = sendSessionId?.toList()))
        // The fragment's scope: the answer still arrives when the view is rebuilt meanwhile.
        lifecycleScope.launch { sendMeasurementResult() }
    }

    internal fun showSuccessDialog() {
        viewModel.handleScreenStateEvent(SendMeasurementScreenEvent.Default)
        // Marks the sent sessions through ComplexPageHandler; with no arguments, an empty list is
        // sent.
        EventBus.send(ComplexPageHandler.ChangeSendStatus(sendSessionId?.toList() ?: emptyList()))
        activity?.showAlertDialog(
            message = "Замеры отправлены. Скоро наш специалист свяжется с вами.",
            actionMessage = "Хорошо",
        ) {
            // After the user confirms, the route stack is replaced by the start screen alone.
            EventBus.send(RouteEvent.ReplaceStack(listOf(ComplexStartFragment.routeParams())))
        }
    }

    internal fun showErrorDialog() {
        viewModel.handleScreenStateEvent(SendMeasurementScreenEvent.Default)
        // Retry presses the send button again, but only when the view still exists.
        activity?.showAlertDialog(
            message = "Ошибка при отправке замеров, попробуйте снова",
            actionMessage = "Повторить",
            rejectMessage = "Отмена",
        ) { retry ->
            if (retry) _binding?.ivSendBtn?.performClick()
        }
    }

    /**
     * The photos the partner steps stored under "session_<id>_photos" for these sessions, where the
     * files still exist.
     */
    private fun sessionPhotos(): List<PhotoItem> {
        // Example: ids [3, 5] read the keys "session_3_photos" and "session_5_photos". Missing
        // keys add nothing, and sizes come from the files themselves.
        val prefs = requireContext().getSharedPreferences("session_photos", Context.MODE_PRIVATE)
        return sendSessionId?.toList().orEmpty()
            .flatMap { prefs.getStringSet("session_${it}_photos", null).orEmpty() }
            .map(::File)
            .filter { it.exists() }
            .map { PhotoItem(Uri.fromFile(it), it.absolutePath, it.length()) }
    }

    /**
     * Both the fine and the coarse location permissions are required.
     */
    private fun isLocationGranted() = listOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
    ).all { ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED }

    private fun View.editText(): AppCompatEditText = findViewById(R.id.editText)

    /**
     * Fires after every change, including setText calls, with the full text.
     */
    private fun EditText.onChanged(block: (String) -> Unit) = addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) = block(s.toString())
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })
}
