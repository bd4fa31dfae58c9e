/*
 * Shows the help screen: a fixed list of parameter descriptions from PropertyHelpFragment.items,
 * two external links and a support button. The burger button becomes a close icon, and both it and
 * the back arrow go back. Support is gated by the connection state and then by partner sign-in.
 * CheckAuthDialogFragment answers through openDialog, which either opens support or passes a
 * negative answer on to MainActivity.
 */
package com.ixtevia.app.view.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixtevia.app.CheckAuthDialogFragment
import com.ixtevia.app.R
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.databinding.FragmentReferenceBinding
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.states.InternetState
import com.ixtevia.app.states.PartnershipAuthState
import com.ixtevia.app.view.activity.MainActivity
import com.ixtevia.app.view.activity.showAlertDialog
import com.ixtevia.app.view.fragment.burger_menu.CheckAuthListener
import com.ixtevia.app.view.fragment.properties.PropertyHelpFragment
import com.ixtevia.app.view.renderer.PropertyHelpItemRenderer

/**
 * "Справка" from the burger menu: the glossary of cell parameters, then the privacy policy, the
 * site and technical support (the same gate as the burger menu's "Поддержка").
 */
class ReferenceFragment : BaseFragment(), CheckAuthListener {

    companion object {
        fun routeParams() = RouteEvent.RouteParams(ReferenceFragment::class.java)
    }

    private var _binding: FragmentReferenceBinding? = null
    private val binding get() = _binding!!

    override val menuIsShow: Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentReferenceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.header.tvHeaderTitle.text = "Справка"
        binding.header.btnBurger.setImageResource(R.drawable.ic_close_12)
        binding.header.btnBurger.setOnClickListener { activity?.onBackPressed() }
        binding.header.ivBack.visibility = View.VISIBLE
        binding.header.ivBack.setOnClickListener { activity?.onBackPressed() }

        binding.rvProperty.layoutManager = LinearLayoutManager(requireContext())
        // The data is set once and no state is bound, so the list never changes while the screen
        // is open.
        binding.rvProperty.adapter = MultiTypeAdapter().registerRenderer(PropertyHelpItemRenderer()).apply {
            setData(PropertyHelpFragment.items)
        }
        binding.privacyPolicy.setOnClickListener { open("https://www.cellwave.example/politics/?utm_source=app") }
        binding.site.setOnClickListener { open("https://www.cellwave.example/?utm_source=app") }
        binding.techSupport.setOnClickListener {
            // Only a connection known to be lost blocks support; a null state goes on to the
            // sign-in check.
            if (InternetState.store.value?.internetConnection == false) {
                activity?.showAlertDialog(null, "У вас проблемы с подключением в интернету.", "Хорошо")
                return@setOnClickListener
            }
            if (PartnershipAuthState.store.value?.isAuth == true) {
                CommunicationSpecFragment.dialog.show(parentFragmentManager, "2")
            } else {
                // This fragment is the listener, and the dialog lives in the child manager.
                CheckAuthDialogFragment.getDialog(this).show(childFragmentManager, "3")
            }
        }
    }

    /**
     * A false status is passed to MainActivity's own openDialog, and nothing happens when the host
     * is another activity.
     */
    override fun openDialog(status: Boolean) {
        if (status) {
            CommunicationSpecFragment.dialog.show(parentFragmentManager, "2")
        } else {
            (activity as? MainActivity)?.openDialog(false)
        }
    }

    /**
     * Any failure to start a viewer, such as no app able to handle the link, shows a short toast
     * instead of crashing.
     */
    private fun open(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            Toast.makeText(requireContext(), "К сожалению, ссылку открыть не удалось", Toast.LENGTH_SHORT).show()
        }
    }
}
