/*
 * Draws a five-stick signal indicator: the constructors inflate the stick layout, collect the five
 * stick images in order and paint them from one level number. Setting state stores the level and
 * repaints, selecting the first N sticks so their drawables can show them lit. The level is kept
 * in the companion object, so all instances read and write the same value, and each new instance
 * resets it to zero.
 */
package com.ixtevia.app.view.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView

import com.ixtevia.app.databinding.StatusRepeaterSignalBinding

class RepeaterSignalCustomView : LinearLayout {

    /**
     * Sticks in left-to-right order; null until initialize runs, which is why updateSignal uses
     * safe calls.
     */
    private var divisionList: List<AppCompatImageView>? = null

    constructor(context: Context) : super(context) {
        initialize(context)
    }
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initialize(context)
    }

    private fun initialize(context: Context) {
        signalState =ZERO_DIVISION
        val binding = StatusRepeaterSignalBinding.inflate(LayoutInflater.from(context), this, true)
        orientation = HORIZONTAL
        divisionList = listOf(
            binding.signalStick1, binding.signalStick2,
            binding.signalStick3, binding.signalStick4, binding.signalStick5
        )
        // Applies the level reset above, so a new view starts with every stick deselected.
        updateSignal()
    }
    /**
     * Selects the sticks whose index is below the level: level 3 selects indices 0, 1 and 2 and
     * clears 3 and 4. A level outside 0 to 5 matches no branch and leaves the current selection as
     * it is.
     */
    private fun updateSignal() {
        if (signalState == ZERO_DIVISION) {
            divisionList?.forEach { view -> view.isSelected = false
            }
        }
        else if (signalState == ONE_DIVISION) {
            divisionList?.forEachIndexed { index, view ->
                view.isSelected = index == 0
            }
        }
        else if (signalState == TWO_DIVISION) {
            divisionList?.forEachIndexed { index, view ->
                view.isSelected = index == 0 || index == 1
            }
        }
        else if (signalState == THREE_DIVISION) {
            divisionList?.forEachIndexed { index, view ->
                view.isSelected = index == 0 || index == 1 || index == 2
            }
        }
        else if (signalState == FOUR_DIVISION) {
            divisionList?.forEachIndexed { index, view ->
                view.isSelected = index == 0 || index == 1 || index == 2 || index == 3
            }
        }
        else if (signalState == FIVE_DIVISION) {
            divisionList?.forEach {view-> view.isSelected = true }
        }
    }
    var state: Int
        get() {
            return signalState
        }
        set(value) {
            signalState = value
            updateSignal()
        }

    companion object {
        private const val ZERO_DIVISION = 0
        private var signalState = ZERO_DIVISION
        private const val ONE_DIVISION = 1
        private const val TWO_DIVISION = 2
        private const val THREE_DIVISION = 3
        private const val FOUR_DIVISION = 4
        private const val FIVE_DIVISION = 5
    }
}
