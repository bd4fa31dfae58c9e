/*
 * A static help screen. The binding is inflated in onCreateView and cleared in onDestroyView.
 * onViewCreated only sets the header title and wires the back arrow to the activity's back press.
 * It is reached through routeParams, which carries no arguments.
 */
package com.ixtevia.app.view.fragment.repeater.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixtevia.app.R
import com.ixtevia.app.databinding.FragmentNetworkDeviceReferenceBinding
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.view.fragment.BaseFragment

/** Why the repeater search may find nothing; the reasons are the layout's text. */
class NetworkDeviceReferenceFragment : BaseFragment() {

    /**
     * The bottom menu stays visible with the repeater item marked, using the same page_6 id as the
     * other repeater screens.
     */
    override val menuIsShow: Boolean = true
    override val menuItemId: Int = R.id.page_6

    private var _binding: FragmentNetworkDeviceReferenceBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentNetworkDeviceReferenceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.header.tvHeaderTitle.text = "Репитеры не найдены"
        binding.header.ivBack.visibility = View.VISIBLE
        binding.header.ivBack.setOnClickListener { activity?.onBackPressed() }
    }

    companion object {
        fun routeParams() = RouteEvent.RouteParams(NetworkDeviceReferenceFragment::class.java)
    }
}
