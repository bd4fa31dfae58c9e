/*
 * Three pickers show one gain value: a number picker, a seek bar and a snapping horizontal list.
 * Every change from any of them goes through select, which updates the other two. The arguments
 * set by newInstance carry the current attenuation, the maximum, the band name and the direction.
 * The listener is handed in directly, or found as the target fragment. Save reports maxGain minus
 * the number picker's value and marks the dialog as saved. onDismiss runs for every kind of close,
 * so it can call skipScreen only when save was not pressed.
 */
package com.ixtevia.app.view.fragment.repeater

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.DialogFragment
import com.ixtevia.app.databinding.SetGainPickerLayoutBinding
import com.ixtevia.app.view.fragment.repeater.picker.PickerAdapter
import com.ixtevia.app.view.fragment.repeater.picker.SliderLayoutManager

/**
 * Picks the gain of one band and direction, 0..max dB. The repeater is set by attenuation, so the
 * listener gets max minus the chosen gain; closing without saving lets the screen go on polling.
 */
class ChoiceGainDialog : DialogFragment() {

    interface OnGainListener {
        fun setGain(frequency: String, newGainValue: Int, gainType: String)
        fun skipScreen()
    }

    /**
     * Set only by newInstance and not kept in the arguments bundle. When it is null, gainListener
     * falls back to the target fragment.
     */
    private var listener: OnGainListener? = null
    /**
     * Set in the save click just before dismiss, so onDismiss can tell a save from any other
     * close.
     */
    private var saved = false
    private var _binding: SetGainPickerLayoutBinding? = null

    /**
     * Read from the arguments on every access. requireArguments throws when the dialog was not
     * built through newInstance.
     */
    private val maxGain get() = requireArguments().getInt(ARG_MAX)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = SetGainPickerLayoutBinding.inflate(inflater, container, false)
        _binding = binding
        val args = requireArguments()
        val freqName = args.getString(ARG_FREQ).orEmpty()
        val gainType = args.getString(ARG_TYPE).orEmpty()

        // Any gainType other than "dl", including an empty one, gets the UL title.
        binding.tvTitle1.text = "Усиление ${if (gainType == "dl") "DL" else "UL"}, $freqName"
        binding.tvMin.text = "0"
        binding.tvMax.text = maxGain.toString()

        binding.gainHorizontalPicker.minValue = 0
        binding.gainHorizontalPicker.maxValue = maxGain
        binding.gainHorizontalPicker.setOnValueChangedListener { _, _, value -> select(value) }
        binding.seekBar.max = maxGain
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags call select. Progress set by select itself arrives with fromUser
                // false, so it does not call select again.
                if (fromUser) select(progress)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        val pickerAdapter = PickerAdapter().apply {
            // There is one item per value in 0..maxGain, so an item's position equals its gain.
            // For example, maxGain 20 gives 21 items, and position 7 means 7 dB.
            setData(ArrayList((0..maxGain).map { it.toString() }))
            setCallback(object : PickerAdapter.Callback {
                override fun onItemClickListener(view: View) {
                    binding.rvHorizontalPicker.smoothScrollToPosition(binding.rvHorizontalPicker.getChildLayoutPosition(view))
                }
            })
        }
        binding.rvHorizontalPicker.layoutManager = SliderLayoutManager(inflater.context).apply {
            onItemSelectedListener = object : SliderLayoutManager.OnItemSelectedListener {
                override fun onItemSelected(layoutPosition: Int) {
                    // Negative positions are skipped. Any other position is the gain itself,
                    // because the list starts at 0.
                    if (layoutPosition >= 0) select(layoutPosition)
                }
            }
            onItemUnfocusedListener = object : SliderLayoutManager.OnItemUnfocusedListener {
                override fun onItemUnfocused() = pickerAdapter.unfocusedItem()
            }
        }
        binding.rvHorizontalPicker.adapter = pickerAdapter

        // The dialog opens on the gain that matches the current attenuation. With max 30 and
        // attenuation 12 it shows 18. An attenuation above 30 is clamped to gain 0, and a negative
        // one to 30.
        select((maxGain - args.getInt(ARG_ATT)).coerceIn(0, maxGain))

        binding.ivClose.setOnClickListener { dismiss() }
        binding.saveBtn.setOnClickListener {
            saved = true
            // The chosen value is converted back to attenuation: 18 chosen with max 30 sends 12.
            // saved is already true, so the dismiss that follows does not also call skipScreen.
            gainListener()?.setGain(freqName, maxGain - binding.gainHorizontalPicker.value, gainType)
            dismiss()
        }
        return binding.root
    }

    /** Shows [gain] on the three pickers. */
    private fun select(gain: Int) {
        // Picker callbacks and posted work can arrive after onDestroyView has cleared the binding;
        // then nothing is updated.
        val binding = _binding ?: return
        // Each widget is written only when its value differs, so a value coming from one picker
        // does not reset the picker that sent it.
        if (binding.gainHorizontalPicker.value != gain) binding.gainHorizontalPicker.value = gain
        if (binding.seekBar.progress != gain) binding.seekBar.progress = gain
        (binding.rvHorizontalPicker.adapter as? PickerAdapter)?.setSelectedItem(gain)
        // The chosen number stands in the middle of the list, its neighbours on both sides.
        val list = binding.rvHorizontalPicker
        // Posted so that the list width and first child are measured. The offset is (list width −
        // item width) / 2, for example (600 − 60) / 2 = 270 px. While no child is laid out, the
        // item width counts as 0.
        list.post { (list.layoutManager as? SliderLayoutManager)?.scrollToPositionWithOffset(gain, (list.width - (list.getChildAt(0)?.width ?: 0)) / 2) }
    }

    /**
     * The listener from newInstance wins. Otherwise the target fragment is used if it implements
     * OnGainListener; if not, the call is skipped.
     */
    private fun gainListener() = listener ?: targetFragment as? OnGainListener

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Every close path ends here, whether the cross, back or a touch outside, so this is the
        // single place where a close without saving is reported.
        if (!saved) gainListener()?.skipScreen()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that select, which may run from late or posted callbacks, sees null and
        // returns.
        _binding = null
    }

    companion object {
        private const val ARG_ATT = "currentAtt"
        private const val ARG_MAX = "maxValue"
        private const val ARG_FREQ = "freqName"
        private const val ARG_TYPE = "gainType"

        /** [currentAtt] is the band's attenuation now, [gainType] "dl" or "ul". */
        fun newInstance(currentAtt: Int, maxValue: Int, freqName: String, gainType: String, listener: OnGainListener) =
            ChoiceGainDialog().apply {
                arguments = Bundle().apply {
                    putInt(ARG_ATT, currentAtt)
                    putInt(ARG_MAX, maxValue)
                    putString(ARG_FREQ, freqName)
                    putString(ARG_TYPE, gainType)
                }
                this.listener = listener
            }
    }
}
