/*
 * Picks one contact set in onViewCreated, hides what it lacks, and opens the chosen contact
 * through an implicit Intent; the dialog closes only when an app takes the Intent. Its window is
 * made borderless and untitled before the view is returned.
 */
package com.ixtevia.app.view.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.ixtevia.app.databinding.FragmentCommunicationSpecBinding
import com.ixtevia.app.utils.AppPreferences

/**
 * "Связаться со специалистом": call, Telegram or WhatsApp. A signed-in partner's dealer numbers
 * (stored from the partner profile) come first; without them the company's default support
 * numbers (stored by GetDefaultSupportDataWorker) are used. Contacts that are missing are hidden.
 */
class CommunicationSpecFragment : DialogFragment() {

    companion object {
        /** A new dialog each time, so it can be shown again after being closed. */
        @get:JvmName("newDialog")
        val dialog: DialogFragment get() = CommunicationSpecFragment()

        fun getDialog(): DialogFragment = CommunicationSpecFragment()
    }

    private var _binding: FragmentCommunicationSpecBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentCommunicationSpecBinding.inflate(inflater, container, false)
        // The transparent background lets the layout's own shape show, and FEATURE_NO_TITLE drops
        // the dialog title; requestFeature has to come before the dialog's content is set.
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.requestFeature(Window.FEATURE_NO_TITLE)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The partner phone alone decides the set for all three contacts: a partner with a phone
        // but no Telegram gets no Telegram icon, not the default one.
        val partner = !AppPreferences.partnershipNumber.isNullOrEmpty()
        val phone = if (partner) AppPreferences.partnershipNumber else AppPreferences.defaultIxteviaNumber
        val telegram = if (partner) AppPreferences.partnershipTelegramNumber else AppPreferences.defaultIxteviaTelegram
        val whatsApp = if (partner) AppPreferences.partnershipWhatsAppNumber else AppPreferences.defaultIxteviaWhatsApp

        binding.tvPhone.text = phone
        binding.tvPhone.visibility = if (phone.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The call button follows the phone text's visibility.
        binding.btnCall.visibility = binding.tvPhone.visibility
        binding.iconTelegram.visibility = if (telegram.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.iconWhatsapp.visibility = if (whatsApp.isNullOrEmpty()) View.GONE else View.VISIBLE

        binding.btnCall.setOnClickListener {
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            open(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
        }
        binding.iconTelegram.setOnClickListener {
            // A leading @ is dropped, so "@name" and "name" give the same link. The listener only
            // runs while the icon is visible, which needs a non-empty value.
            open(Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/${telegram!!.removePrefix("@")}")))
        }
        binding.iconWhatsapp.setOnClickListener {
            // Only digits are kept: "+1 (23) 45-67" becomes "1234567".
            open(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/${whatsApp!!.filter { it.isDigit() }}")))
        }
        binding.btnCancel.setOnClickListener { dismiss() }
    }

    private fun open(intent: Intent) {
        try {
            // dismiss runs only after startActivity returns; when no app handles the Intent a
            // short toast appears and the dialog stays open.
            startActivity(intent)
            dismiss()
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(requireContext(), "К сожалению, ссылку открыть не удалось", Toast.LENGTH_SHORT).show()
        }
    }
}
