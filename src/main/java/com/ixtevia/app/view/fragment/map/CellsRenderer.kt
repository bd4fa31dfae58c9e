/*
 * Binds list rows that each describe one observed cell (model.cell) into map_cell_item. A row
 * shows the operator name with an active marker, a generation label, the frequency and CID, and,
 * for inactive cells only, when the cell was last seen. Row taps go to onClickListener, which is
 * read at tap time, so the owner can assign it after binding.
 */
package com.ixtevia.app.view.fragment.map

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.ixtevia.app.R
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.ext.frq
import com.ixtevia.app.ext.operatorColorByName
import com.ixtevia.app.ext.operatorName
import com.ixtevia.app.states.models.GsmCellEntity
import com.ixtevia.app.states.models.LteCellEntity
import com.ixtevia.app.states.models.NrCellEntity
import com.ixtevia.app.states.models.WcdmaCellEntity
import java.text.SimpleDateFormat
import java.util.Date

class CellsRenderer : MultiTypeAdapter.Renderer<CellAdapterItem>() {
    var onClickListener: ((CellAdapterItem) -> Unit)? = null

    private val dateTimeFormat = SimpleDateFormat("dd.MM yyyy HH:mm")

    override fun createViewHolder(parent: ViewGroup): MultiTypeAdapter.MultiTypeViewHolder {
        val viewHolder = MultiTypeAdapter.MultiTypeViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.map_cell_item, parent, false)
        )
        return viewHolder
    }

    override fun bindItem(viewHolder: MultiTypeAdapter.MultiTypeViewHolder, model: CellAdapterItem) {
        val tvCellOperator = viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_1)
        val tvCellType = viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_2)
        val tvCellFrq = viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_3)
        val tvCellCid = viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_4)
        val tvLabel1 = viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_5)
        val tvValue1 = viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_6)

        viewHolder.itemView.setOnClickListener {
            onClickListener?.invoke(model)
        }
        // The name falls back from the cell's own operator to bsOperatorName and finally to
        // "noname". Active cells get "Активна" appended after a space.
        if (model.cell.isActive) {
            val name = model.cell.operatorName() ?: model.bsOperatorName ?: "noname"
            tvCellOperator.text = "$name Активна"
        } else {
            tvCellOperator.text = model.cell.operatorName() ?: model.bsOperatorName ?: "noname"
        }
        // The colour comes from the cell's own operator name only, without the bsOperatorName
        // fallback used for the text.
        tvCellOperator.setTextColor(operatorColorByName(model.cell.operatorName()))
        // Maps the concrete cell class to a generation label. Any cell type not listed gets "2G",
        // the same label as GSM.
        tvCellType.text = when (model.cell) {
            is LteCellEntity -> "4G"
            is WcdmaCellEntity -> "3G"
            is GsmCellEntity -> "2G"
            is NrCellEntity -> "5G"
            else -> "2G"
        }
        // The frequency comes from the frq extension, with the unit appended directly and no
        // space.
        tvCellFrq.text = "${model.cell.frq}Мгц"
        tvCellCid.text = "CID: ${model.cell.cid}"
        // Active cells hide the last-seen pair, and inactive ones fill and show it. Both branches
        // set visibility because rows are reused across items.
        if (model.cell.isActive) {
            tvLabel1.visibility = View.GONE
            tvValue1.visibility = View.GONE
        } else {
            tvLabel1.text = "Была видна:"
            // lastActualTime goes to Date unscaled, so it is read as milliseconds since the epoch,
            // unlike the seconds value scaled in CellItemRenderer.
            tvValue1.text = "${dateTimeFormat.format(Date(model.cell.lastActualTime))}"
            tvLabel1.visibility = View.VISIBLE
            tvValue1.visibility = View.VISIBLE
        }
    }
}
