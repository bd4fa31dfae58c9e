/*
 * Fills a speed_history_item row from a HistorySpeedItem's entity: the texts for network, date,
 * ping and both speeds, then each speed's colour on its value and its title. Every field is
 * written on each bind, so a recycled holder keeps nothing from its previous item.
 */
package com.ixtevia.app.view.renderer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.ixtevia.app.R
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.ext.speedColor
import com.ixtevia.app.ext.speedToString
import com.ixtevia.app.states.pages.SpeedHistoryPageState.HistorySpeedItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One saved speed test: the network type, the provider with the date, ping and the download and
 * upload speeds in their speed colours.
 */
class SpeedHistoryItemRenderer : MultiTypeAdapter.Renderer<HistorySpeedItem>() {

    /**
     * One formatter per renderer, with a fixed Russian locale; it formats in the device's default
     * time zone.
     */
    private val dateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale("ru"))

    override fun createViewHolder(parent: ViewGroup) = MultiTypeAdapter.MultiTypeViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.speed_history_item, parent, false)
    )

    override fun bindItem(viewHolder: MultiTypeAdapter.MultiTypeViewHolder, model: HistorySpeedItem) {
        val view = viewHolder.itemView
        val entity = model.entity
        // Each view is looked up again on every bind; the holder caches none of them.
        fun text(id: Int) = view.findViewById<AppCompatTextView>(id)

        text(R.id.sim).text = entity.network
        val date = dateFormat.format(Date(entity.date))
        text(R.id.network).apply {
            visibility = View.VISIBLE
            // With a blank networkOpt only the date shows; otherwise networkOpt comes first and
            // the date goes on a second line.
            text = if (entity.networkOpt.isBlank()) date else "${entity.networkOpt}\n$date"
        }
        text(R.id.ping).text = "${entity.ping} мс"
        text(R.id.speed_in).text = "${entity.download.speedToString()} Мбит/с"
        text(R.id.speed_out).text = "${entity.upload.speedToString()} Мбит/с"

        // A value and its title share one colour, so each speed's label matches its value.
        val inColor = entity.download.speedColor(view.context)
        text(R.id.speed_in).setTextColor(inColor)
        text(R.id.title_speed_in).setTextColor(inColor)
        val outColor = entity.upload.speedColor(view.context)
        text(R.id.speed_out).setTextColor(outColor)
        text(R.id.title_speed_out).setTextColor(outColor)
    }
}
