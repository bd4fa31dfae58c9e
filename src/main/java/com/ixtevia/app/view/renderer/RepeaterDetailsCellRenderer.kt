/*
 * Renders one frequency-band row of a repeater's details list from a Frequency model: the power
 * switch, the DL and UL gain text, signal and DL status icons, the overload label, the output
 * power and the shielding state. The owner sets the callbacks clickToGain and changeRfSwitch,
 * which receive gain-edit taps and power toggles. manualSwitchChange is keyed by freqName and
 * persists across binds. It records whether a band's last switch-off came from the user, so that a
 * band found off without such a touch is shown as a protective shutdown (state 3). After a toggle
 * the row shows progress and locks the switch until a later bind clears switchFreqChange.
 */
package com.ixtevia.app.view.renderer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import com.ixtevia.app.Const
import com.ixtevia.app.R
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.core.MultiTypeAdapter.MultiTypeViewHolder
import com.ixtevia.app.ext.toast
import com.ixtevia.app.states.pages.RepeaterPageState
import com.ixtevia.app.states.pages.RepeaterPageState.RepeaterBleDevices
import com.ixtevia.app.view.common.ImageViewSeveralStates
import com.ixtevia.app.view.common.RepeaterSignalCustomView
import com.ixtevia.app.view.common.TextViewThreeStates

class RepeaterDetailsCellRenderer :
    MultiTypeAdapter.Renderer<RepeaterBleDevices.Frequency>() {

    var clickToGain: (
        (freqName: String, tag: String, maxValue: Int, currentAtt: Int) -> Unit
    )? = null

    var changeRfSwitch: (
        (freqName: String, value: Boolean, smartSwitch: Boolean, current: Int, currentUl: Int, max: Int, maxUl: Int) -> Unit
    )? = null
    /**
     * True means the band was never seen powered, or the user switched it off. False means it was
     * seen powered and has not been switched off by hand since.
     */
    private val manualSwitchChange: MutableMap<String, Boolean> = hashMapOf()
    var context: Context? = null

    override fun createViewHolder(parent: ViewGroup): MultiTypeViewHolder {
        context = parent.context
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.details_repeater_cell_item, parent, false)
        return MultiTypeViewHolder(view)
    }

    override fun bindItem(viewHolder: MultiTypeViewHolder, model: RepeaterBleDevices.Frequency) {
        val view = viewHolder.itemView
        val cvStatus = view.findViewById<RepeaterSignalCustomView>(R.id.i_signal_status)
        val cvDbm = view.findViewById<AppCompatTextView>(R.id.tv_dbm)
        val cvFrequency = view.findViewById<AppCompatTextView>(R.id.tv_frequency)
        val cvProgressBar = view.findViewById<ProgressBar>(R.id.freq_progressBar)
        val cvPowerStatus = view.findViewById<AppCompatTextView>(R.id.tv_powerStatus)
        val cvPower = view.findViewById<SwitchCompat>(R.id.switch_power)
        val cvTitleUl = view.findViewById<AppCompatTextView>(R.id.tv_titleUl)
        val cvUlValue = view.findViewById<AppCompatTextView>(R.id.tv_ulValue)
        val cvTitleDl = view.findViewById<AppCompatTextView>(R.id.tv_titleDl)
        val cvDlValue = view.findViewById<AppCompatTextView>(R.id.tv_dlValue)
        val cvDlStatus = view.findViewById<ImageViewSeveralStates>(R.id.iv_stickDl)
        val cvOverload = view.findViewById<AppCompatTextView>(R.id.tv_overload)
        val cvShieldingStatus = view.findViewById<TextViewThreeStates>(R.id.tv_shieldingStatus)
        val cvClickableDlTextView = view.findViewById<View>(R.id.clickable_view_dlValue)
        val cvClickableUlTextView = view.findViewById<View>(R.id.clickable_view_ulValue)

        val freqPowerValue = model.rfSwitch
        val freqSmartSwitch = model.dlGain.rfSmartSwitch
        // Read before the default entry is inserted below, so a band first seen powered off gets
        // null here and is not reported as state 3.
        val manualModeChange = manualSwitchChange[model.freqName]
        val currentDeviceModel = RepeaterPageState.store.value?.activeBleDevices?.model
        val isSemiAutoMode = currentDeviceModel == Const.REPEATER_MODEL_SEMI_AUTO_MODE
        // When the band is off, the signal icon gets 0 instead of the reported level.
        val outputSignal = if (freqPowerValue) model.dlGain.outputSignal else 0
        if (!manualSwitchChange.containsKey(model.freqName)) {
            manualSwitchChange[model.freqName] = true
        }

        cvFrequency.text = model.freqName

        cvPower.isChecked = freqPowerValue

        cvDlValue.text = if (freqPowerValue) "${model.dlGain.dlValue} dB" else "-"

        cvUlValue.text = if (freqPowerValue) "${model.ulGain.ulValue} dB" else "-"

        // State 2 is the default for a powered-off band that was switched off by hand or never
        // seen powered.
        var status = 2
        if (freqPowerValue) {
            var intDlValue: Int? = null
            // A "-" or non-numeric dlValue leaves intDlValue null, which forces the ALCAlarm
            // branch.
            if (model.dlGain.dlValue != "-") {
                try {
                    intDlValue = model.dlGain.dlValue.toInt()
                } catch (ignored: NumberFormatException) {

                }
            }
            // Smart switch lowered the gain below its maximum: overload with reduced gain (state 4)
            status = if (freqSmartSwitch && intDlValue != null && intDlValue != model.maxDlValue) {
                manualSwitchChange[model.freqName] = false
                4
            } else {
                // Both branches clear the flag, so if the band later turns off without a user
                // touch, it is reported as state 3.
                manualSwitchChange[model.freqName] = false
                model.dlGain.ALCAlarm
            }
        } else {
            if (!freqPowerValue && manualModeChange != null && !manualModeChange) {
                status = 3
            }
        }
        cvDlStatus.state = status
        cvStatus.state = outputSignal

        cvDbm.text = if (freqPowerValue) {
            // In states 1 or 4 with a signal level of 5, maxOutputPower is shown instead of the
            // measured value. Otherwise getDbm converts the raw value; for example 250 gives -5
            // and 249 gives -6, which is shown as "<-5".
            if (checkSignalStatus(cvDlStatus.state, outputSignal)) {
                "${model.maxOutputPower} дБм"
            } else {
                val dbm = getDbm(model.dlGain.outputPower)
                if (dbm < -5) "<-5 дБм" else "$dbm дБм"
            }
        } else {
            "---"
        }

        cvTitleUl.text = "Усиление UL"
        cvTitleDl.text = "Усиление DL"
        // Only DL states 1, 3 and 4 have a label; any other state hides it.
        if (cvDlStatus.state == 1) {
            cvOverload.setTextColor(cvOverload.resources.getColor(R.color.red))
            cvOverload.visibility = View.VISIBLE
            cvOverload.text = "Перегрузка"
        } else if (cvDlStatus.state == 3) {
            cvOverload.setTextColor(cvOverload.resources.getColor(R.color.red))
            cvOverload.visibility = View.VISIBLE
            cvOverload.text = "Защитное\nотключение"
        } else if (cvDlStatus.state == 4) {
            cvOverload.setTextColor(cvOverload.resources.getColor(R.color.orange))
            cvOverload.visibility = View.VISIBLE
            cvOverload.text = " Перегрузка-\nусиление снижено"
        } else {
            cvOverload.visibility = View.GONE
        }

        cvPowerStatus.text = if (cvPower.isChecked) "Включено" else "Выключено"
        // A powered-off band shows shielding state 2 whatever ISOAlarm holds.
        cvShieldingStatus.setState(if (freqPowerValue) model.ulGain.ISOAlarm else 2)

        // While a switch change is pending, the spinner stays visible and the switch is locked.
        cvProgressBar.visibility = if (model.switchFreqChange) View.VISIBLE else View.GONE
        cvPower.isEnabled = !model.switchFreqChange

        cvClickableUlTextView.setOnClickListener {
            // With the smart switch on, gain editing is refused unless the device model is the
            // semi-auto one. A "-" value means no gain to edit, and a null maximum is passed as 0.
            if (freqSmartSwitch && !isSemiAutoMode) {
                view.context.toast("Для изменения параметра выключите авто режим")
            } else {
                if (model.ulGain.ulValue != "-") clickToGain?.invoke(
                    model.freqName,
                    "ul",
                    model.maxUlValue ?: 0,
                    model.ulGain.attValue
                )
            }
        }

        cvClickableDlTextView.setOnClickListener {
            if (freqSmartSwitch && !isSemiAutoMode) {
                view.context.toast("Для изменения параметра выключите авто режим")
            } else {
                if (model.dlGain.dlValue != "-") clickToGain?.invoke(
                    model.freqName,
                    "dl",
                    model.maxDlValue ?: 0,
                    model.dlGain.attValue
                )
            }
        }

        // Returning true consumes the event, so SwitchCompat's own toggling does not run; the
        // checked state is flipped by hand here instead.
        cvPower.setOnTouchListener { view, _ ->
            val switchCompat = view as SwitchCompat
            switchCompat.isChecked = !switchCompat.isChecked
            val powerValue = switchCompat.isChecked
            // A user switch-off marks the band as manual, so the next bind showing it off reports
            // state 2 rather than 3.
            if (!powerValue) {
                manualSwitchChange[model.freqName] = true
            }
            // With the smart switch on, the displayed gain is sent, and "-" or non-numeric text
            // becomes 0. Without it, the gain is the maximum minus the attenuation: maxDlValue 70
            // with attValue 10 gives 60. A null maximum yields null, which becomes 0 in the call.
            val dlValueData = if (freqSmartSwitch) {
                model.dlGain.dlValue.let {
                    if (it == "-") {
                        0
                    } else {
                        try {
                            it.toInt()
                        } catch (ignored: NumberFormatException) {
                            0
                        }
                    }
                }
            } else {
                model.maxDlValue?.minus(model.dlGain.attValue)
            }

            val ulValueData = if (freqSmartSwitch) {
                model.ulGain.ulValue.let {
                    if (it == "-") {
                        0
                    } else {
                        try {
                            it.toInt()
                        } catch (ignored: NumberFormatException) {
                            0
                        }
                    }
                }
            } else {
                model.maxUlValue?.minus(model.ulGain.attValue)
            }

            changeRfSwitch?.invoke(
                model.freqName,
                powerValue,
                freqSmartSwitch,
                dlValueData ?: 0,
                ulValueData ?: 0,
                model.maxDlValue ?: 0,
                model.maxUlValue ?: 0
            )

            // The lock set here lasts until the row is rebound; at that point switchFreqChange
            // decides again whether it stays.
            cvProgressBar.visibility = View.VISIBLE
            cvPower.isEnabled = false
            return@setOnTouchListener true
        }
    }

    /**
     * True only when the DL state is 1 or 4 and the signal level is exactly 5.
     */
    private fun checkSignalStatus(dlStatus: Int, value: Int): Boolean {
        return (dlStatus == 1 ||
                dlStatus == 4) &&
                value == 5
    }

    // Values above 65 are negative dBm stored as an unsigned byte
    private fun getDbm(outputPower: Int): Int {
        // At the boundary, 65 stays 65 while 66 becomes -189.
        return if (outputPower <= 65) {
            outputPower
        } else {
            outputPower - 255
        }
    }
}
