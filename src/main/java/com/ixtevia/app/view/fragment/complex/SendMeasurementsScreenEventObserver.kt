/*
 * Routes each screen event from the view model to the matching fragment action, for as long as the
 * fragment's view exists.
 */
package com.ixtevia.app.view.fragment.complex

import com.ixtevia.app.view.fragment.complex.state.SendMeasurementScreenEvent

fun observeScreenEvents(
    fragment: SendMeasurementsFragment,
) {
    // Tied to the view lifecycle owner, so events stop once the view is destroyed.
    fragment.viewModel.screenState.observe(fragment.viewLifecycleOwner) {
        when (it) {
            // Default is the idle event and triggers nothing.
            SendMeasurementScreenEvent.Default -> Unit
            SendMeasurementScreenEvent.ShowErrorDialog -> fragment.showErrorDialog()
            SendMeasurementScreenEvent.SendMeasurementEvent -> fragment.sendMeasurement()
            SendMeasurementScreenEvent.SendSuccessDialog -> fragment.showSuccessDialog()
        }
    }
}
