/*
 * Each of the three rows hands off to another app. Two open fixed web pages through an ACTION_VIEW
 * intent, and one opens the dialer with the stored support number. The binding lives from
 * onCreateView to onDestroyView, and all wiring happens in onViewCreated.
 */
package com.ixtevia.app.view.fragment.repeater.presentation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixtevia.app.R
import com.ixtevia.app.databinding.FragmentRepeaterReferenceBinding
import com.ixtevia.app.ext.toast
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.utils.AppPreferences
import com.ixtevia.app.view.fragment.BaseFragment

/** Repeater help: the vendor's privacy policy and site, and a call to technical support. */
class RepeaterReferenceFragment : BaseFragment() {

    override val menuIsShow: Boolean = true
    override val menuItemId: Int = R.id.page_6

    private var _binding: FragmentRepeaterReferenceBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRepeaterReferenceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.header.tvHeaderTitle.text = "Справка"
        binding.header.ivBack.visibility = View.VISIBLE
        binding.header.ivBack.setOnClickListener { activity?.onBackPressed() }

        binding.privacyPolicyRepeater.setOnClickListener { open("https://www.vendor.example/politics/?utm_source=app") }
        binding.siteRepeater.setOnClickListener { open("https://www.vendor.example/?utm_source=app") }
        binding.techSupportRepeater.setOnClickListener {
            // The number is read at click time, so a number stored after the screen opened is
            // still used. A null or empty number shows a toast instead of dialling. ACTION_DIAL
            // only fills in the dialler and places no call by itself.
            val number = AppPreferences.defaultIxteviaNumber
            if (number.isNullOrEmpty()) requireContext().toast("Номер техподдержки пока не получен")
            else startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
        }
    }

    /**
     * Shared by both web rows. The URL is parsed as given and handed to whatever app handles
     * ACTION_VIEW for it.
     */
    private fun open(url: String) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    companion object {
        fun routeParams() = RouteEvent.RouteParams(RepeaterReferenceFragment::class.java)
    }
}
