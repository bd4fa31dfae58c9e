/*
 * Decides whether the history detail screen shows a details button for a session. It reads the
 * session's place name and highest stage number from the database on the IO dispatcher, then
 * switches to the main thread to change the views. A session whose place name lacks the fixed
 * marker text and that reached stage 3 gets a details button routing to the result screen.
 * Otherwise the details button is hidden and the send button is restyled as filled.
 */
package com.ixtevia.app.view.fragment.complex

import android.view.View
import androidx.core.content.ContextCompat
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.view.fragment.complex.result.ComplexResultFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ComplexHistoryDetailFragment.loadDetailButtons(sessionId: Int) =
    withContext(
        Dispatchers.IO
    ) {
        val complexName =
            DbManager.dataBase.complexDao().getPlaceBySessionId(sessionId)
        // Null when no place name is found, and a null value falls into the else branch because
        // the check below requires exactly false.
        val isPartner = complexName?.contains("Этаж")
        val lastStageNumber = DbManager.dataBase.complexDao().getMaxStage(sessionId)

        withContext(Dispatchers.Main) {
            // Example: no marker and max stage 3 shows the button; max stage 2, or no stage row
            // (null), hides it.
            if (isPartner == false && lastStageNumber != null && lastStageNumber >= 3) {
                val detailsBtn = binding.btnDetails

                detailsBtn.visibility = View.VISIBLE
                detailsBtn.setOnClickListener {
                    EventBus.send(RouteEvent.Add(ComplexResultFragment.routeParams(sessionId)))
                }
            } else {
                binding.btnSend.setBackgroundResource(R.drawable.filled_button)
                binding.btnSend.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                binding.btnDetails.visibility = View.GONE
            }
        }

    }
