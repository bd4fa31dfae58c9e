/*
 * Renders one row of the map cell list for each CellAdapterItem. createViewHolder inflates the
 * map_cell_item row, and bindItem fills its text views from the item and its CellToMap. Row taps
 * are passed to clickListener, which is read at tap time, so the owner can set or replace it after
 * rows are bound.
 */
package com.ixtevia.app.view.fragment.map

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.ixtevia.app.R
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.ext.operatorColorByName
import com.ixtevia.app.states.pages.MapPageState
import java.text.SimpleDateFormat
import java.util.Date

class CellItemRenderer : MultiTypeAdapter.Renderer<CellItemRenderer.CellAdapterItem>() {
    data class CellAdapterItem(
        val cid: String,
        val operatorName: String?,
        val tac: String,
        val type: String,
        val frq: Int? = null,
        val cellToMap: MapPageState.CellToMap
    ) : MultiTypeAdapter.AdapterItem {
        /**
         * The id is parsed from cid, so cid must be a decimal number within Long range: "12345"
         * gives id 12345, and a non-numeric cid makes toLong throw NumberFormatException.
         */
        override val itemId: Long
            get() = cid.toLong()
    }

    var clickListener: ((CellAdapterItem) -> Unit)? = null

    /**
     * Formats with the device's default locale and time zone: day.month, then a space, the
     * four-digit year and the 24-hour time.
     */
    private val dateTimeFormat = SimpleDateFormat("dd.MM yyyy HH:mm")

    override fun createViewHolder(parent: ViewGroup): MultiTypeAdapter.MultiTypeViewHolder {
        val viewHolder = MultiTypeAdapter.MultiTypeViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.map_cell_item, parent, false)
        )
        return viewHolder
    }

    /**
     * Runs for every bind, including rebinds of recycled rows, so each view whose content changes
     * is set here on every path.
     */
    override fun bindItem(viewHolder: MultiTypeAdapter.MultiTypeViewHolder, model: CellAdapterItem) {
        val tvCellOperator = viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_1)
        val tvCellType = viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_2)
        val tvCID = viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_3)
        val tvLabel1 = viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_5)
        val tvValue1 = viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_4)
        val tvValue2 = viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_6)

        viewHolder.itemView.setOnClickListener {
            clickListener?.invoke(model)
        }
        tvCellOperator.text = model.operatorName.toString()
        // The colour is chosen from the same operator name that is shown as text.
        tvCellOperator.setTextColor(operatorColorByName(model.operatorName))
        tvCellType.text = model.type
        tvCID.text = "CID: ${model.cid}"
        // Shows the number of entries in uniqCells; three known networks show 3.
        tvValue1.text = "Кол. изв. сетей: ${model.cellToMap.uniqCells.size}"
        // Visibility is set in both branches because a recycled row may still show the previous
        // item's timestamp.
        if (model.cellToMap.lastUpdated != null) {
            tvLabel1.text = "БС обновлена:"
            // lastUpdated is stored in seconds
            tvValue2.text = dateTimeFormat.format(Date(model.cellToMap.lastUpdated!! * 1000))
            tvLabel1.visibility = View.VISIBLE
            tvValue2.visibility = View.VISIBLE
        } else {
            tvLabel1.visibility = View.GONE
            tvValue2.visibility = View.GONE
        }
    }
}
