/*
 * Shows a transparent, untitled dialog while the login state is checked, then closes itself and
 * reports the outcome to a CheckAuthListener. getDialog builds the instance and sets the listener
 * and the check flag. Each onStart runs checkAuth. When the check flag is off, checkAuth reports
 * false at once. Otherwise it sends AuthEvent.CheckAuth to the activity-scoped BurgerMenuViewModel
 * and waits on its isAuth LiveData.
 */
package com.ixtevia.app

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.ixtevia.app.view.fragment.burger_menu.AuthEvent
import com.ixtevia.app.view.fragment.burger_menu.BurgerMenuViewModel
import com.ixtevia.app.view.fragment.burger_menu.CheckAuthListener

class CheckAuthDialogFragment : DialogFragment() {

    /**
     * This field is set only by getDialog and is not kept in the fragment arguments. A fragment
     * that the system recreates therefore has a null listener, and isNeedCheckAuth goes back to
     * true.
     */
    private var mListener: CheckAuthListener? = null
    private val viewModel: BurgerMenuViewModel by activityViewModels()
    private var isNeedCheckAuth = true

    companion object {

        fun getDialog(
            mListener: CheckAuthListener,
            isNeedCheckAuth: Boolean = true
        ): DialogFragment {
            val fragment = CheckAuthDialogFragment()
            fragment.mListener = mListener
            fragment.isNeedCheckAuth = isNeedCheckAuth
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_check_auth_dialog, container, false)
        if (dialog?.window != null) {
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
        return view
    }


    override fun onStart() {
        super.onStart()
        checkAuth()
    }

    fun checkAuth() {
        if (!isNeedCheckAuth) {
            mListener?.openDialog(false)
            dismiss()
            return
        }
        // Earlier observers are cleared first, so repeated onStart calls do not stack callbacks
        // that would each dismiss the dialog and notify the listener.
        viewModel.isAuth.removeObservers(viewLifecycleOwner)
        viewModel.handleEvent(AuthEvent.CheckAuth)
        viewModel.isAuth.observe(viewLifecycleOwner) { b: Boolean ->
            when (b) {
                // Both branches dismiss the dialog first and then pass the LiveData value on to
                // the listener unchanged.
                false -> {
                    dismiss()
                    mListener?.openDialog(false)
                }
                true -> {
                    dismiss()
                    mListener?.openDialog(true)
                }
            }
        }
    }
}
