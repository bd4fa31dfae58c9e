/*
 * Lets the user pick where measurements take place (street, indoor room, roof, or another place
 * typed into et_other) and passes the choice to a Callback. All state is in companion subjects
 * shared by every instance. show() resets the selection and stores the callback, title and past
 * sessions. setupObservers binds the views to those subjects and writes taps back into
 * selectedSessionSubject. Tick icons mark places already in the past-session list, and the
 * checkbox icons and start-button alpha follow the current selection.
 */
package com.ixtevia.app.view.fragment.complex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.Fragment
import com.ixtevia.app.R
import config.FieldsSettingsProvider
import kotlinx.android.synthetic.main.fragment_start_complex.*
import model.ConstrMeasuringType
import util.Optional

class StartComplexFragment : Fragment() {

    /**
     * This receives, through b, the three chains built in setupObservers; c is called on it before
     * binding again and in Q.
     */
    val disposables = wa.a_2(0)

    // Publishes a copy of the current settings with the complex mode flag switched off
    fun updateSettings() {
        // The !! throws if no current settings exist; copy keeps every other field unchanged.
        FieldsSettingsProvider.settings.current()!!.copy(
                isComplexMode = false
        ).let {
            FieldsSettingsProvider.settings.subject.b(it)
        }
    }

    fun setupObservers() {
        disposables.c()
        // The selection is reset on every binding, so the null branch below starts the screen with
        // no checkbox ticked and start_measurements at 0.3 alpha.
        selectedSessionSubject.b(Optional(null))
        iv_exit?.visibility = View.VISIBLE
        view?.setOnClickListener(null)
        disposables.b(bb.m_2(sessionsSubject).g(ua.b_2.a()).i {
            // Each tick shows only if the past-session list contains that place. For example,
            // [Roof] shows only iv_roof_tick; Other has no tick.
            view?.findViewById<View>(R.id.iv_street_tick)?.visibility = if (it.contains(ConstrMeasuringType.MeasuringPastSession.Street)) View.VISIBLE else View.GONE
            view?.findViewById<View>(R.id.iv_room_tick)?.visibility = if (it.contains(ConstrMeasuringType.MeasuringPastSession.IndoorRoom)) View.VISIBLE else View.GONE
            view?.findViewById<View>(R.id.iv_roof_tick)?.visibility = if (it.contains(ConstrMeasuringType.MeasuringPastSession.Roof)) View.VISIBLE else View.GONE
        })
        start_measurements?.setOnClickListener {
            // The listener is active even while nothing is selected, so the callback can receive a
            // null session along with the current past-session list.
            callback?.onStartMeasuring(selectedSessionSubject.value?.value, sessionsSubject.value)
        }
        history_measurements?.setOnClickListener {
            callback?.onShowHistory()
        }
        ll_street?.setOnClickListener {
            selectedSessionSubject.b(Optional(ConstrMeasuringType.MeasuringPastSession.Street))
        }
        ll_room?.setOnClickListener {
            selectedSessionSubject.b(Optional(ConstrMeasuringType.MeasuringPastSession.IndoorRoom))
        }
        ll_roof?.setOnClickListener {
            selectedSessionSubject.b(Optional(ConstrMeasuringType.MeasuringPastSession.Roof))
        }
        ll_other?.setOnClickListener {
            // Other carries the text present at the moment of the tap; text typed afterwards is
            // not copied into the selection.
            selectedSessionSubject.b(Optional(ConstrMeasuringType.MeasuringPastSession.Other(et_other?.text.toString())))
        }

        iv_exit?.setOnClickListener {
            callback?.dismiss()
        }

        disposables.b(bb.m_2(titleSubject).g(ua.b_2.a()).i {
            view?.findViewById<AppCompatTextView>(R.id.tv_title)?.text = it
        })

        disposables.b(bb.m_2(selectedSessionSubject).g(ua.b_2.a()).i {
            // All four checkboxes are reset to ic_checkbox_f first, so at most one ends up as
            // ic_checkbox_t.
            view?.findViewById<AppCompatImageView>(R.id.iv_street_cb)?.setImageResource(R.drawable.ic_checkbox_f)
            view?.findViewById<AppCompatImageView>(R.id.iv_room_cb)?.setImageResource(R.drawable.ic_checkbox_f)
            view?.findViewById<AppCompatImageView>(R.id.iv_roof_cb)?.setImageResource(R.drawable.ic_checkbox_f)
            view?.findViewById<AppCompatImageView>(R.id.iv_other_cb)?.setImageResource(R.drawable.ic_checkbox_f)
            // The three fixed places are matched by equality, while Other is matched by type
            // because it carries its text.
            when (it.value) {
                ConstrMeasuringType.MeasuringPastSession.Street -> {
                    view?.findViewById<AppCompatImageView>(R.id.iv_street_cb)?.setImageResource(R.drawable.ic_checkbox_t)
                    et_other?.isEnabled = false
                    et_other?.alpha = 0.3f
                    start_measurements?.alpha = 1.0f
                }
                ConstrMeasuringType.MeasuringPastSession.IndoorRoom -> {
                    view?.findViewById<AppCompatImageView>(R.id.iv_room_cb)?.setImageResource(R.drawable.ic_checkbox_t)
                    et_other?.isEnabled = false
                    et_other?.alpha = 0.3f
                    start_measurements?.alpha = 1.0f
                }
                ConstrMeasuringType.MeasuringPastSession.Roof -> {
                    view?.findViewById<AppCompatImageView>(R.id.iv_roof_cb)?.setImageResource(R.drawable.ic_checkbox_t)
                    et_other?.isEnabled = false
                    et_other?.alpha = 0.3f
                    start_measurements?.alpha = 1.0f
                }
                is ConstrMeasuringType.MeasuringPastSession.Other -> {
                    view?.findViewById<AppCompatImageView>(R.id.iv_other_cb)?.setImageResource(R.drawable.ic_checkbox_t)
                    if (et_other?.isEnabled != true) {
                        et_other?.isEnabled = true
                    }
                    if (et_other?.alpha != 1f) {
                        et_other?.alpha = 1.0f
                    }
                    start_measurements?.alpha = 1.0f
                }
                // With no selection only the start button is dimmed; et_other keeps the enabled
                // state and alpha set by the last selection.
                null -> {
                    start_measurements?.alpha = 0.3f
                }
            }
        })
    }

    override fun Q() {
        super.Q()
        // Calling c here as well as at the start of setupObservers stops the chains from this
        // binding from outliving Q.
        disposables.c()
    }

    override fun O(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_start_complex, container, false)
    }

    override fun Z(view: View) {
        setupObservers()
        et_other.addTextChangedListener { }
    }

    companion object {
        var callback: Callback? = null
        /**
         * These are companion fields, so every instance of the fragment shows the same title, past
         * sessions and selection.
         */
        var titleSubject = kb.a_2.l("Выберите место проведения замеров")
        val sessionsSubject = kb.a_2.l(emptyList<ConstrMeasuringType.MeasuringPastSession>())
        val selectedSessionSubject = kb.a_2.l(Optional<ConstrMeasuringType.MeasuringPastSession>(null))

        // Clears the selection and sets the callback, title and past sessions for the next display
        fun show(title: String, measuringPastSessions: List<ConstrMeasuringType.MeasuringPastSession>,
                 callback: Callback) {
            // The selection is cleared before the new data is stored, so a choice from an earlier
            // display does not carry over.
            selectedSessionSubject.b(Optional(null))
            // The callback is held statically until the next show() replaces it.
            this.callback = callback
            titleSubject.b(title)
            sessionsSubject.b(measuringPastSessions)
        }
    }

    /**
     * onStartMeasuring gets the selected place (or null) plus the list from show(); dismiss is
     * called from iv_exit.
     */
    interface Callback {
        fun onStartMeasuring(session: ConstrMeasuringType.MeasuringPastSession?, measuringPastSessions : List<ConstrMeasuringType.MeasuringPastSession>)
        fun onShowHistory()
        fun dismiss()
    }

}
