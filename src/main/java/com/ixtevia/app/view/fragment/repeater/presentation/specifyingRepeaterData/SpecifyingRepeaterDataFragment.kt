/*
 * A form screen that takes the BLE address and advertised name from its arguments. It prefills the
 * name, current location and model, and hides the cloud-only parts of a layout shared with cloud
 * setup. The connect button validates the form and copies the values into the view model. It then
 * passes everything to connectAndSaveRepeater without a PIN code, and the progress callback
 * toggles the progress bar and the button.
 */
package com.ixtevia.app.view.fragment.repeater.presentation.specifyingRepeaterData

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.ixtevia.app.R
import com.ixtevia.app.databinding.FragmentSpecifyingRepeaterDataBinding
import com.ixtevia.app.ext.getLocationRightFormat
import com.ixtevia.app.ext.toast
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.view.fragment.BaseFragment

/**
 * Setting up a picked repeater without the repeater cloud: name, place and model, then it is
 * connected and kept on this phone only.
 */
class SpecifyingRepeaterDataFragment : BaseFragment() {

    /**
     * The bottom menu is hidden during setup.
     */
    override val menuIsShow: Boolean = false
    override val menuItemId: Int = R.id.page_6

    private val viewModel: SpecifyingRepeaterDataViewModel by viewModels()

    private var _binding: FragmentSpecifyingRepeaterDataBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSpecifyingRepeaterDataBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing address becomes empty text. routeParams always sets the bundle, so
        // requireArguments only throws when the screen is opened some other way.
        val address = requireArguments().getString(ARG_ADDRESS).orEmpty()
        val repeaterName = arguments?.getString(ARG_NAME)

        binding.header.tvHeaderTitle.text = "Данные репитера"
        binding.header.ivBack.visibility = View.VISIBLE
        binding.header.ivBack.setOnClickListener { activity?.onBackPressed() }
        // Code entry, reset and the second footer belong to cloud setup and are hidden here.
        binding.footerSecond.root.visibility = View.GONE
        binding.repeaterConnectCodeLayout.visibility = View.GONE
        binding.resettingRepeater.visibility = View.GONE
        binding.tvDeviceKey.text = address

        binding.deviceNameEditText.setText(repeaterName)
        // Location is prefilled once, when the view is created; whatever the user types afterwards
        // is what gets saved.
        binding.locationEditTextData.setText(getLocationRightFormat())
        val models = binding.spinnerRepeaterTypeData.showModels(repeaterName)
        // The view model keeps a copy of the values. connectAndSaveRepeater uses the arguments
        // passed to it, not the view model.
        viewModel.setBluetoothAddress(address)

        binding.footer.connectRepeater.setOnClickListener {
            val name = binding.deviceNameEditText.text.toString().trim()
            val location = binding.locationEditTextData.text.toString().trim()
            // Because of the trim, input made only of spaces counts as empty.
            if (name.isEmpty() || location.isEmpty()) {
                requireContext().toast("Заполните имя и координаты репитера.")
                return@setOnClickListener
            }
            // With no selection the model is empty, and saveRepeater then stores it as typed with
            // zero limits.
            val model = models.selectedItem?.toString().orEmpty()
            viewModel.setRepeaterName(name)
            viewModel.setRepeaterLocation(location)
            viewModel.setModel(model)
            // The PIN is null because this path has no cloud code. The callback uses _binding
            // because it can run after the view is gone.
            connectAndSaveRepeater(address, name, location, model, null) { pending ->
                _binding?.pgProgressBarData?.visibility = if (pending) View.VISIBLE else View.GONE
                _binding?.footer?.connectRepeater?.isEnabled = !pending
            }
        }
    }

    companion object {
        private const val ARG_ADDRESS = "repeaterAddress"
        private const val ARG_NAME = "repeaterName"

        /**
         * Both values travel in the bundle, so they survive fragment recreation.
         */
        fun routeParams(repeaterAddress: String, repeaterName: String) = RouteEvent.RouteParams(
            SpecifyingRepeaterDataFragment::class.java,
            Bundle().apply {
                putString(ARG_ADDRESS, repeaterAddress)
                putString(ARG_NAME, repeaterName)
            }
        )
    }
}
