/*
 * Handles a click on a send-measurements button: logs an analytics event and asks the view model
 * to authenticate, as a partner or a regular user.
 */
package com.ixtevia.app.view.fragment.complex

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.ixtevia.app.App
import com.ixtevia.app.view.fragment.complex.state.SendMeasurementAuthEvent

internal class SendMeasurementsClickListener(
    private val fragment: SendMeasurementsFragment
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The clicked view must be an AppCompatTextView, whose label is logged with the event.
        App.instance?.appAnalytics?.sendEventYandex(
            "${if (fragment.isPartner) "Партнёр - " else ""}Отправка замеров",
            (view as AppCompatTextView).text.toString()
        )
        if (fragment.isPartner) {
            fragment.viewModel.handleAuthEvent(SendMeasurementAuthEvent.AuthPartner)
        } else {
            fragment.viewModel.handleAuthEvent(SendMeasurementAuthEvent.Auth)
        }
    }

}
