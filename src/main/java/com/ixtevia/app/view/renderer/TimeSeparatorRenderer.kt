/*
 * Renders TimeSeparatorAdapterItem rows through the TimeSeparator view binding: the holder keeps
 * only the root view, and bindItem binds it again each time to reach tvTime.
 */
package com.ixtevia.app.view.renderer

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.core.MultiTypeAdapter.MultiTypeViewHolder
import com.ixtevia.app.databinding.TimeSeparatorBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The time row between the ticks of a measurement history: the tick's time as "HH:mm:ss".
 */
class TimeSeparatorRenderer : MultiTypeAdapter.Renderer<TimeSeparatorAdapterItem>() {
    /**
     * Uses the default locale and time zone; model.time is read as epoch milliseconds, so the row
     * shows local clock time and drops the date.
     */
    private val format = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

    override fun createViewHolder(parent: ViewGroup): MultiTypeViewHolder =
        MultiTypeViewHolder(TimeSeparatorBinding.inflate(LayoutInflater.from(parent.context), parent, false).root)

    override fun bindItem(viewHolder: MultiTypeViewHolder, model: TimeSeparatorAdapterItem) {
        TimeSeparatorBinding.bind(viewHolder.itemView).tvTime.text = format.format(Date(model.time))
    }
}
