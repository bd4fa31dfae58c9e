/*
 * Builds the map popup view for a tapped cell location described by MapPageState.CellToMap. When
 * more than one unique cell shares the spot, each one is rendered by buildSingleCell and stacked
 * in a list layout. Otherwise a single detailed card is filled from the first unique cell, or from
 * the CellToMap itself when there are none. Operator colour, technology label, frequency, CID and
 * last-seen date are shown, and views for absent data are hidden.
 */
package com.ixtevia.app.handlers.pages

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.ixtevia.app.R
import com.ixtevia.app.ext.frq
import com.ixtevia.app.ext.getOperatorName
import com.ixtevia.app.ext.operatorColorByName
import com.ixtevia.app.ext.operatorName
import com.ixtevia.app.states.models.CellEntity
import com.ixtevia.app.states.models.GsmCellEntity
import com.ixtevia.app.states.models.LteCellEntity
import com.ixtevia.app.states.models.NrCellEntity
import com.ixtevia.app.states.models.WcdmaCellEntity
import com.ixtevia.app.states.pages.MapPageState
import com.ixtevia.app.utils.toRuUnSafe
import java.text.SimpleDateFormat
import java.util.Date

object CellListBuilder {
    /**
     * Created lazily and shared by every build call; the pattern gives day.month.two-digit-year
     * text.
     */
    private val dateFormat by lazy {
        SimpleDateFormat("dd.MM.yy")
    }

    fun build(context: Context, cellToMap: MapPageState.CellToMap?): View {
        val uniqCells = cellToMap?.uniqCells ?: emptyList()
        // A null cellToMap, or one with zero or one unique cell, takes the single-card branch
        // below.
        if (uniqCells.size > 1) {
            val separatorList = uniqCells.map { buildSingleCell(context, it) }
            // The last row's separator is hidden so the list ends without a trailing divider.
            separatorList.last().findViewById<View>(R.id.separator)?.visibility = View.GONE
            val view = LayoutInflater.from(context).inflate(R.layout.map_cell_list, null, false)
            val linearLayout = view.findViewById<LinearLayout>(R.id.tv_detailInfo)
            separatorList.forEach {
                linearLayout.addView(it)
            }
            return view
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.map_cell_open, null, false)
            // The operator name of the first unique cell wins; with no cells it falls back to the
            // name derived from cellToMap, which may itself be null.
            val operator = uniqCells.firstOrNull()?.operatorName()
                ?: cellToMap?.getOperatorName()
            view.findViewById<AppCompatTextView>(R.id.tv_1).text = operator
            view.findViewById<AppCompatTextView>(R.id.tv_2).text = cellToMap?.formatRadio()
            // tv_3 shows the frequency with its unit suffix only when a first cell exists and its
            // frq is not null; every other case hides it.
            if (uniqCells.isNotEmpty()) {
                val frq = uniqCells.firstOrNull()?.frq
                if (frq != null) {
                    view.findViewById<AppCompatTextView>(R.id.tv_3).isVisible = true
                    view.findViewById<AppCompatTextView>(R.id.tv_3).text = "${frq}Мгц"
                }
                else {
                    view.findViewById<AppCompatTextView>(R.id.tv_3).isVisible = false
                }
            }
            else {
                view.findViewById<AppCompatTextView>(R.id.tv_3).isVisible = false
            }
            view.findViewById<AppCompatTextView>(R.id.tv_4).text = "CID: ${cellToMap?.cid}"
            // The date comes from the first entry of cells. If cellToMap, that entry or its time
            // is null, the !! throws, and the catch hides tv_5 instead of showing an empty date.
            try {
                view.findViewById<AppCompatTextView>(R.id.tv_5).text =
                    dateFormat.format(Date(cellToMap?.cells?.firstOrNull()?.lastActualTime!!))
                view.findViewById<AppCompatTextView>(R.id.tv_5).isVisible = true
            } catch (ex: Throwable) {
                ex.printStackTrace()
                view.findViewById<AppCompatTextView>(R.id.tv_5).isVisible = false
            }
            // Both branches tint v_point's background with the operator colour. With at least one
            // unique cell the image tint is set too, which needs v_point to be an
            // AppCompatImageView or the cast throws.
            if (uniqCells.isEmpty()) {
                view.findViewById<View>(R.id.v_point).backgroundTintList = ColorStateList.valueOf(
                    operatorColorByName(operator)
                )
            }
            else {
                view.findViewById<View>(R.id.v_point).backgroundTintList = ColorStateList.valueOf(
                    operatorColorByName(operator)
                )
                (view.findViewById<View>(R.id.v_point) as AppCompatImageView).imageTintList =
                    ColorStateList.valueOf(operatorColorByName(operator))
            }
            return view
        }
    }

    /**
     * Inflates one compact row for a possibly null cell; build uses these rows as list items, and
     * the date view is always hidden here.
     */
    fun buildSingleCell(context: Context, cell: CellEntity?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.map_cell_single, null, false)
        view.findViewById<AppCompatTextView>(R.id.tv_1).text = cell?.operatorName.toRuUnSafe()

        // The technology label is picked by subclass; anything unmatched, including null, is
        // labelled "2G".
        view.findViewById<AppCompatTextView>(R.id.tv_2).text = when {
            cell is LteCellEntity -> "4G"
            cell is WcdmaCellEntity -> "3G"
            cell is GsmCellEntity -> "2G"
            cell is NrCellEntity -> "5G"
            else -> "2G"
        }
        // A null cell hides tv_3, while a non-null cell with a null frq leaves tv_3 with the
        // visibility it was inflated with.
        if (cell != null) {
            cell.frq?.let {
                view.findViewById<AppCompatTextView>(R.id.tv_3).isVisible = true
                view.findViewById<AppCompatTextView>(R.id.tv_3).text = "${it}Мгц"
            }
        } else {
            view.findViewById<AppCompatTextView>(R.id.tv_3).isVisible = false
        }
        // A null cell prints "CID: null" because the string template formats the null reference.
        view.findViewById<AppCompatTextView>(R.id.tv_4).text = "CID: ${cell?.cid}"
        view.findViewById<AppCompatTextView>(R.id.tv_5).isVisible = false
        return view
    }
}
