package com.ixtevia.app.view.fragment.complex

import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.EventBus.Event.Error
import com.ixtevia.app.core.EventBus.Event.EventWithResult.Success
import com.ixtevia.app.handlers.SendReportToServerHandler
import com.ixtevia.app.view.activity.showReview
import com.ixtevia.app.view.fragment.complex.state.SendMeasurementScreenEvent

internal suspend fun SendMeasurementsFragment.sendMeasurementResult() {
    // An exception from the review prompt is caught and dropped; a failed send arrives as Error
    // and shows the error dialog.
    runCatching {
        // The review prompt is requested before the report is sent and is skipped when the
        // fragment has no activity.
        activity?.showReview()
        // Only Success and Error change the screen state; any other result leaves it unchanged.
        when (EventBus.sendAwait(SendReportToServerHandler.SendReportToServerEvent())) {
            is Success<*> -> {
                viewModel.handleScreenStateEvent(SendMeasurementScreenEvent.SendSuccessDialog)
            }
            is Error -> {
                viewModel.handleScreenStateEvent(SendMeasurementScreenEvent.ShowErrorDialog)
            }
            else -> {
                // no-op
            }
        }
    }
}
