/*
 * Shows a non-cancelable dialog that takes a phone number through an input mask, reveals a send
 * button once the number is complete, and asks the activity-scoped view model to start
 * authorization. Phone, loading, auth flag and toast state come from the shared view model, and
 * session state comes from the store. When either the auth flag or the session reports success,
 * the dialog sends CheckAuth, tells the listener to open the next dialog and dismisses itself. The
 * flags passed to getDialog decide which of these two signals may close it.
 */
package com.ixtevia.app.view.fragment.burger_menu

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.ixtevia.app.R
import com.ixtevia.app.databinding.FragmentPatrnershipAuthDialogBinding
import com.ixtevia.app.ext.isFalseOrEmpty
import com.ixtevia.app.ext.snackBarMessage
import com.ixtevia.app.states.PartnershipAuthState
import com.ixtevia.app.utils.playAnim
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow

class PartnershipAuthDialogFragment : DialogFragment() {

    private var _binding: FragmentPatrnershipAuthDialogBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private val viewModel: BurgerMenuViewModel by activityViewModels()
    private var mListener: CheckAuthListener? = null
    /**
     * Mirrors the formatted masked text. A length of 18 means the mask is filled, as in "+7 ("
     * plus 3 digits, ") ", 3 digits, "-", 2 digits, "-", 2 digits.
     */
    private var number: String = ""
    private var code: String = ""
    /**
     * Both flags are set only by getDialog, so a fragment created by the system without it keeps
     * both at true and has no listener.
     */
    private var isNeedCheckAuth = true
    private var isNeedCheckSession = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPatrnershipAuthDialogBinding.inflate(inflater, container, false)

        dialog?.let { dialog ->
            dialog.window?.let { window ->
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // Removes the title area so only the inflated layout shows over the transparent
                // background.
                window.requestFeature(Window.FEATURE_NO_TITLE)
            }
        }

        return binding.root
    }

    override fun onDestroyView() {
        // The button-shown flag is cleared only on a real close, so after rotation the check in
        // onViewCreated shows the button again without replaying the animation.
        if (activity?.isChangingConfigurations != true) {
            viewModel.firstShowButton = false
        }
        super.onDestroyView()
        // Cleared after super so that view teardown still sees a valid binding.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back presses and outside taps do not close the dialog; only ivClose cancels it.
        dialog?.setCancelable(false)

        // Restores the phone kept in the view model, for example after recreation.
        viewModel.phone?.let { phone ->
            number = phone
            this.binding.authPhone
                .findViewById<AppCompatEditText>(R.id.editText)
                .setText(phone)
        }

        if(viewModel.firstShowButton && isFalseOrEmpty(viewModel.isAuth.value)){
            binding.authSendCodeToPhoneBtn.visibility = View.VISIBLE
        }
        MaskedTextChangedListener.installOn(
            binding.authPhone.findViewById(R.id.editText),
            "+7 ([000]) [000]-[00]-[00]",
            object : MaskedTextChangedListener.ValueListener {
                override fun onTextChanged(
                    maskFilled: Boolean,
                    extractedValue: String,
                    formattedValue: String
                ) {
                    viewModel.setPhone(formattedValue)
                    number = formattedValue

                    // The animation runs only the first time the mask fills: typing the last digit
                    // gives length 18 and sets firstShowButton, so refilling later skips it.
                    if(formattedValue.length == 18 && !viewModel.firstShowButton){
                        playAnim(
                            binding.authSendCodeToPhoneBtn,
                            R.id.auth_send_code_to_phone_btn, requireContext(),
                            anim = R.anim.slide_right_in,
                            viewState = View.VISIBLE
                        )
                        binding.authSendCodeToPhoneBtn.visibility = View.VISIBLE
                        viewModel.firstShowButton = true
                    }
                }
            }
        )

        binding.authSendCodeToPhoneBtn.setOnClickListener {
            // Taps with an incomplete number are ignored. A tap also re-enables closing on session
            // state, even if getDialog disabled it.
            if (number.length == 18) {
                isNeedCheckSession = true
                viewModel.handleEvent(AuthEvent.Auth)
            }
        }

        binding.ivClose.setOnClickListener {
            dialog?.cancel()
        }

        configureObservables()
    }

    private fun configureObservables() {
        lifecycleScope.launch {
            // The observer is registered only once, even if the lifecycle restarts
            var isComplete = false
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                if (!isComplete) {
                    try {
                        viewModel.isLoading.observe(viewLifecycleOwner) {
                            if (it) {
                                binding.authProgressBar.visibility = View.VISIBLE
                            } else {
                                binding.authProgressBar.visibility = View.GONE
                            }
                        }
                    } finally {
                        isComplete = true
                    }
                }
            }
        }

        lifecycleScope.launch {
            // LiveData delivers its current value on observe, so an isAuth that is already true
            // closes the dialog at once. When isNeedCheckAuth is false, this flag never closes it.
            viewModel.isAuth.observe(viewLifecycleOwner) { state ->
                if (!isNeedCheckAuth) return@observe
                if(state){
                    viewModel.handleEvent(AuthEvent.CheckAuth)
                    mListener?.openDialog(true)
                    dismiss()
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Every session state emitted by the store while the view is started is checked;
            // isNeedCheckSession set to false in getDialog suppresses closing on an existing
            // session until the send button sets it again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The store's reactive stream is collected as a Flow, and collection is cancelled
                // whenever the view drops below STARTED.
                PartnershipAuthState.store.behavior.asFlow().collect {
                    if (it.isSessionAuth && isNeedCheckSession) {
                        viewModel.handleEvent(AuthEvent.CheckAuth)
                        mListener?.openDialog(true)
                        dismiss()
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.toast.observe(viewLifecycleOwner) { message ->
                if (message.isNotEmpty()) {
                    val view = this@PartnershipAuthDialogFragment.requireActivity()
                        .findViewById<View>(android.R.id.content)
                    view!!.snackBarMessage(message)
                }
            }
        }
    }

    companion object {
        /**
         * The only place that sets the listener and both closing flags; call it instead of the
         * constructor.
         */
        fun getDialog(
            mListener: CheckAuthListener,
            isNeedCheckAuth: Boolean = true,
            isNeedCheckSession: Boolean = true
        ): DialogFragment {
            return PartnershipAuthDialogFragment().apply {
                this.mListener = mListener
                this.isNeedCheckAuth = isNeedCheckAuth
                this.isNeedCheckSession = isNeedCheckSession
            }
        }
    }

}
