/*
 * Renders one measurement-session row of a history list: createViewHolder inflates the row layout,
 * and bindItem fills it from a ComplexSessionEntity and wires its clicks. Tapping the row sends an
 * analytics event and then calls clickListener, while tapping the checkbox image calls
 * clickToCheckBox. Both listeners are set by the owner and may stay null. The row shows send
 * status, checkbox state, the session start time and a title built from the initiator and place.
 */
package com.ixtevia.app.view.renderer

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.ixtevia.app.App
import com.ixtevia.app.R
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.core.MultiTypeAdapter.MultiTypeViewHolder
import com.ixtevia.app.database.entity.ComplexSessionEntity
import java.text.SimpleDateFormat
import java.util.Date

class MeasurementSessionRenderer :
    MultiTypeAdapter.Renderer<ComplexSessionEntity>() {

    /**
     * Called with the bound session after a row tap has been reported to analytics; when null, a
     * row tap only sends the event.
     */
    var clickListener: ((ComplexSessionEntity) -> Unit)? = null
    /**
     * Called with the bound session on a checkbox tap; the renderer never changes model.selected
     * itself, so the owner must update the model and rebind for the icon to change.
     */
    var clickToCheckBox: ((ComplexSessionEntity) -> Unit)? = null

    override fun createViewHolder(parent: ViewGroup): MultiTypeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.history_adapter_item, parent, false)

        return MultiTypeViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun bindItem(viewHolder: MultiTypeViewHolder, model: ComplexSessionEntity) {

        val idButton = viewHolder.itemView.findViewById<AppCompatImageView>(R.id.iv_checkbox)
        val sendStatus = viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_sendStatus)
        val date = viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_date)
        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_sim).apply {

            // Listeners are replaced on every bind, so a recycled holder always reports the model
            // it currently shows.
            viewHolder.itemView.setOnClickListener {
                App.instance?.appAnalytics?.sendEventYandex(
                    "История замеров",
                    "Подробно"
                )
                clickListener?.invoke(model)
            }
            idButton.setOnClickListener {
                clickToCheckBox?.invoke(model)
            }
            if (model.isMeasurementsSend) {
                sendStatus.text = "Отправлено"
            } else {
                sendStatus.text = "Не отправлено"
            }
            // Both branches set an icon, so a recycled row never keeps the previous item's
            // checkbox state.
            if (model.selected) {
                idButton.setImageResource(
                    R.drawable.ic_checkbox_t)
            } else{
                idButton.setImageResource(
                    R.drawable.ic_checkbox_f)
            }
            // Two-digit day, month and year, then 24-hour time in the device's default zone; a
            // session without sessionDate formats epoch 0.
            val dateForm = SimpleDateFormat("dd.MM.yy HH:mm:ss")
            date.text =
                dateForm.format(Date(model.sessionDate?.startDate ?: 0))
            // COMPLEX sessions get a phrase for their place, and OTHER appends its free text only
            // when that text is not blank; any place not listed gives an empty title.
            text =
                when (model.initiator) {
                    ComplexSessionEntity.INITIATOR.COMPLEX -> {
                        (when (model.place) {
                            ComplexSessionEntity.PLACE.COUNTRY_HOUSE1 -> "Комплексные замеры на даче"
                            ComplexSessionEntity.PLACE.COUNTRY_HOUSE2 -> "Комплексные замеры в загородном доме"
                            ComplexSessionEntity.PLACE.APARTMENT -> "Комплексные замеры в квартире"
                            ComplexSessionEntity.PLACE.OFFICE -> "Комплексные замеры в офисе"
                            ComplexSessionEntity.PLACE.BUILDING -> "Комплексные замеры в большом помещении или здании"
                            ComplexSessionEntity.PLACE.AUTOMOBILE -> "Комплексные замеры в автомобиле"
                            ComplexSessionEntity.PLACE.YACHT -> "Комплексные замеры в яхте"
                            ComplexSessionEntity.PLACE.ELEVATOR -> "Комплексные замеры в лифте"
                            ComplexSessionEntity.PLACE.TRAILERURBAN -> "Комплексные замеры в бытовке в городе"
                            ComplexSessionEntity.PLACE.TRAILERRURAL -> "Комплексные замеры в бытовке за городом"
                            ComplexSessionEntity.PLACE.UNDERGROUND -> "Комплексные замеры в подземном помещение"
                            ComplexSessionEntity.PLACE.OUTDOOR -> "Комплексные замеры на улице или в лесу"
                            is ComplexSessionEntity.PLACE.OTHER -> "Комплексные замеры, другое ${if (!(model.place as ComplexSessionEntity.PLACE.OTHER).text.isBlank()) (model.place as ComplexSessionEntity.PLACE.OTHER).text else ""}"
                            else -> ""
                        })
                    }
                    ComplexSessionEntity.INITIATOR.PRO -> "Экран PRO"
                    ComplexSessionEntity.INITIATOR.LITE -> "Экран Lite"
                }
            // Selecting the text view is what lets a single-line marquee scroll, if the layout
            // enables one.
            isSelected = true
        }

    }
}
