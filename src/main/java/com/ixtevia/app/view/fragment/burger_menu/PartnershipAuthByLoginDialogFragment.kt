/*
 * Shows a non-cancelable dialog that takes a login and password and keeps both in the view model
 * it shares with its activity. The send button is enabled only when both values are non-blank, and
 * tapping it sends AuthEvent.Auth. The dialog then watches the view model's loading, isAuth and
 * toast values and the PartnershipAuthState store. When isAuth turns true (if isNeedCheckAuth is
 * set) or the store reports a session auth (if isNeedCheckSession is set), it sends
 * AuthEvent.CheckAuth and dismisses itself. Both flags are set through getDialog.
 */
package com.ixtevia.app.view.fragment.burger_menu

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.ixtevia.app.R
import com.ixtevia.app.databinding.FragmentPatrnershipAuthByLoginDialogBinding
import com.ixtevia.app.ext.snackBarMessage
import com.ixtevia.app.states.PartnershipAuthState
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow

class PartnershipAuthByLoginDialogFragment : DialogFragment() {

    /**
     * Scoped to the activity, so the entered login and password outlive this dialog and fill its
     * fields the next time it opens.
     */
    private val viewModel: BurgerMenuViewModel by activityViewModels()

    private var _binding: FragmentPatrnershipAuthByLoginDialogBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private var mListener: CheckAuthListener? = null

    companion object {
        /**
         * Sets the fields on the new instance right after it is built; both check flags default to
         * true.
         */
        fun getDialog(
            mListener: CheckAuthListener,
            isNeedCheckAuth: Boolean = true,
            isNeedCheckSession : Boolean = true
        ): DialogFragment {
            val fragmentDialog = PartnershipAuthByLoginDialogFragment()
            fragmentDialog.mListener = mListener
            fragmentDialog.isNeedCheckAuth = isNeedCheckAuth
            fragmentDialog.isNeedCheckSession = isNeedCheckSession
            return fragmentDialog
        }

    }

    private var isNeedCheckAuth: Boolean = true;
    private var isNeedCheckSession: Boolean = true;

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentPatrnershipAuthByLoginDialogBinding.inflate(inflater, container, false)
        // The window gets a transparent background and no title bar before the view is returned;
        // requestFeature has to run before the dialog's content is set.
        if (dialog != null && dialog!!.window != null) {
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.setCancelable(false);

        // The fields are filled before the watchers are attached, so this setText does not call
        // setLogin or setPassword back.
        viewModel.login?.let { binding.authLogin.findViewById<AppCompatEditText>(R.id.editText).setText(it) }
        viewModel.password?.let { binding.authPassword.findViewById<AppCompatEditText>(R.id.editText).setText(it) }

        binding.authLogin.findViewById<TextView>(R.id.editText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // The trimmed text is stored, so typing "  ab " stores "ab"; validate then
                    // reads the stored values, not the raw field.
                    viewModel.setLogin(s.trim().toString())
                }
                validate()
            }
        })
        binding.authPassword.findViewById<TextView>(R.id.editText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    viewModel.setPassword(s.trim().toString())
                }
                validate()
            }
        })

        binding.authSendLoginPasswordBtn.setOnClickListener{
            // Set back to true on every send, so a session auth from the store closes the dialog
            // after an explicit attempt even when getDialog was given false.
            isNeedCheckSession = true
            viewModel.handleEvent(AuthEvent.Auth)
        }
        binding.ivClose.setOnClickListener{
            // Cancels rather than dismisses; setCancelable(false) only blocks back-press and
            // outside taps, not this button.
            dialog?.cancel()
        }

        configureObservables()
    }

    private fun validate(){
        // For example, login "ab" with a null or "  " password leaves the button disabled.
        binding.authSendLoginPasswordBtn.isEnabled = (!viewModel.login.isNullOrBlank() &&
                !viewModel.password.isNullOrBlank())
    }

    private fun configureObservables() {

        lifecycleScope.launch {
            // The observer is registered only once, even if the lifecycle restarts
            var isComplete = false
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                if (!isComplete) {
                    try {
                        viewModel.isLoading.observe(viewLifecycleOwner) {
                            binding.authProgressBar.setVisibility(if (it) View.VISIBLE else View.GONE)
                        }
                    } finally {
                        isComplete = true
                    }
                }
            }
        }

        lifecycleScope.launch {

            // LiveData hands over its current value when the view starts, so if isAuth is already
            // true and isNeedCheckAuth is set, the dialog closes as soon as it appears.
            viewModel.isAuth.observe(viewLifecycleOwner) {
                if(isNeedCheckAuth && it) {
                    viewModel.handleEvent(AuthEvent.CheckAuth)
                    this@PartnershipAuthByLoginDialogFragment.dismiss()
                }
            }
        }

        // Reads the store on the view lifecycle while it is started, so this collection pauses when
        // the view stops, resumes when it starts again, and ends when the view is gone.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The reactive stream is turned into a coroutine Flow, and each state it emits is
                // checked against isNeedCheckSession.
                PartnershipAuthState.store
                    .behavior
                    .asFlow()
                    .collect { state: PartnershipAuthState ->
                        if(state.isSessionAuth && isNeedCheckSession){
                            viewModel.handleEvent(AuthEvent.CheckAuth)
                            this@PartnershipAuthByLoginDialogFragment.dismiss()
                        }
                    }
            }
        }

        lifecycleScope.launch {
            viewModel.toast.observe(viewLifecycleOwner) { message ->
                if (message.isNotEmpty()){
                    requireActivity().findViewById<View>(android.R.id.content)
                        .snackBarMessage(message)
                }
            }
        }
    }

}
