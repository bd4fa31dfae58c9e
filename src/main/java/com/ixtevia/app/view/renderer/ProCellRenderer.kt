/*
 * Binds one reusable list row per cell state. bindItem first resets the shared parts of the row
 * and applies visibility and the collapsed state. It then dispatches on the entity type to one of
 * the bind* view extensions, and finally writes the status line, its elapsed-time suffix, its
 * colour and the mask. Each bind* extension fills the two headline parameters and their level
 * indicators, calls clean() to blank the column text and drop click listeners, writes the detail
 * rows, and then calls initClickToProperty to reattach listeners. The collapsed flag is held in
 * isShort and set through updateIsShort; clicks are reported outward through clickToProperty and
 * clickToShort.
 */
package com.ixtevia.app.view.renderer

import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.ixtevia.app.R
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.ext.boldText
import com.ixtevia.app.ext.checkUnknown
import com.ixtevia.app.ext.px
import com.ixtevia.app.states.models.GsmCellEntity
import com.ixtevia.app.states.models.LteCellEntity
import com.ixtevia.app.states.models.NrCellEntity
import com.ixtevia.app.states.models.WcdmaCellEntity
import com.ixtevia.app.states.pages.ProPageState
import com.ixtevia.app.view.common.MaskableFrameLayout
import com.ixtevia.app.view.common.TransformDrawable

class ProCellRenderer : MultiTypeAdapter.Renderer<ProPageState.Cell>() {

    /**
     * Receives the tv_title text of a tapped parameter. The current value is passed into each
     * bind* call and captured by the listeners there, so a row keeps the callback it was bound
     * with until it is bound again.
     */
    var clickToProperty: ((String) -> Unit)? = null
    /**
     * Called with true when a row is collapsed from its header and false when it is expanded. It
     * is read at click time, so assigning a new value also affects rows already on screen.
     */
    var clickToShort: ((Boolean) -> Unit)? = null

    /**
     * Collapsed state applied to every row at bind time. Header clicks do not write it back, so it
     * changes only through updateIsShort.
     */
    private var isShort: Boolean = false

    /**
     * Takes effect only on rows bound after the call; rows already on screen keep their columns
     * until the adapter binds them again.
     */
    fun updateIsShort(isShort: Boolean) {
        this.isShort = isShort
    }

    /**
     * The layout is inflated without attaching it to the parent; the parent supplies only the
     * layout params.
     */
    override fun createViewHolder(parent: ViewGroup) =
        MultiTypeAdapter.MultiTypeViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.pro_cell_item_new, parent, false)
        )

    /**
     * Runs on every bind of a possibly reused row. Each piece of state a previous item may have
     * left is reset or overwritten here before the entity-specific binding: aggregation markers,
     * error text, visibility, height and listeners.
     */
    override fun bindItem(viewHolder: MultiTypeAdapter.MultiTypeViewHolder, model: ProPageState.Cell) {
        val root = viewHolder.itemView
        val layout = root.findViewById<FrameLayout>(R.id.pro_cell_layout)

        val clMask = root.findViewById<View>(R.id.mask)
        val headerIndicator = root.findViewById<ImageView>(R.id.headerIndicator)
        val tvError = root.findViewById<AppCompatTextView>(R.id.tv_error)

        val tvCellName = root.findViewById<AppCompatTextView>(R.id.tv_cellName)
        // The aggregation markers are hidden up front because only bindLte shows them. Otherwise a
        // reused LTE-A row would leave them visible on an NR, WCDMA or GSM cell.
        root.findViewById<View>(R.id.aggregateStartLeft).visibility = GONE
        root.findViewById<View>(R.id.aggregateStartTop).visibility = GONE
        root.findViewById<View>(R.id.aggregateThrough).visibility = GONE

        // A hidden cell is made both GONE and 0 high. A visible one gets WRAP_CONTENT back,
        // because a reused row may still carry the 0 from an earlier hidden item.
        layout.visibility = if(model.isVisible) VISIBLE else GONE
        if(!model.isVisible) layout.layoutParams = layout.layoutParams.also { it.height = 0 }
        else layout.layoutParams = layout.layoutParams.also { it.height = ViewGroup.LayoutParams.WRAP_CONTENT }

        // Rotation 180 marks the collapsed state and 0 the expanded one; the click handler below
        // reads the rotation to decide which way to toggle.
        if (isShort) {
            hideView(true, root)
            headerIndicator.setRotation(180f)
        } else {
            hideView(false, root)
            headerIndicator.setRotation(0f)
        }

        // Toggles based on the indicator's own rotation, not on isShort. It shows or hides the
        // three columns of this row at once and reports the new collapsed state through
        // clickToShort.
        headerIndicator.setOnClickListener { v ->
            if (v.rotation == 0f) {
                clickToShort?.invoke(true)
                hideView(true, root)
                v.rotation = 180f
            } else {
                clickToShort?.invoke(false)
                hideView(false, root)
                v.rotation = 0f
            }
        }

        // The error text is hidden before dispatch; only the fallback branch makes it visible
        // again.
        tvError.visibility = GONE
        // Dispatch uses the runtime type of model.entity. Only the LTE branch also receives the
        // active and old flags, which drive its aggregation markers.
        when(model.entity) {
            is NrCellEntity -> root.bindNr(model.entity, clickToProperty)
            is LteCellEntity -> root.bindLte(model.entity, clickToProperty, model.active, model.isOld)
            is WcdmaCellEntity -> root.bindWcdma(model.entity, clickToProperty)
            is GsmCellEntity -> root.bindGsm(model.entity, clickToProperty)
            else -> {
                // clean() itself hides tv_error and blanks the values left by a previous entity,
                // so the error is made visible only after this call.
                root.clean()
                tvError.visibility = VISIBLE
                tvError.text = "${model.entity.javaClass.simpleName} на этом экране пока не поддерживаеться"
            }
        }

        // Status order: a non-actual entity always gets the inactive label. An actual one gets the
        // active label when model.active is true, else the aggregation label when
        // isCarrierAggregate is true, else the available label.
        if (model.entity.isActual) {
            if (model.active) tvCellName.text = "Активна"
            else {
                if (model.entity.isCarrierAggregate == true) {
                    tvCellName.text = "Агрегация"
                } else {
                    tvCellName.text = "Доступна"
                }
            }
        } else {
            tvCellName.text = "Неактивна"
        }

        // Old cells get the time elapsed since they were added appended to the status
        if(model.isOld) {
            // The status label chosen above is kept, and the elapsed-time suffix is appended after
            // a space.
            val onlySeconds = tvCellName.text
            val onlySecondsText = if(model.addedTime != null) {
                // Whole seconds since addedTime. Below 120 the seconds plural is used, otherwise
                // whole minutes by integer division; for example, 95 s gives 95 seconds and 185 s
                // gives 3 minutes.
                val timeDiff = ((System.currentTimeMillis() - model.addedTime!!) / 1000).toInt()
                (if(timeDiff < 120) {
                    root.context.resources.getQuantityString(R.plurals.seconds, timeDiff, timeDiff)
                } else {
                    root.context.resources.getQuantityString(R.plurals.minutes, timeDiff / 60,timeDiff / 60)
                }) + " назад"
            } else {
                ""
            }
            // With a null addedTime the suffix is empty, so the status ends with a trailing space.
            tvCellName.text = "$onlySeconds $onlySecondsText"
        }
        // Old rows get the gray colour even when active. Otherwise active rows get the fixed
        // parsed colour and all others the main text colour.
        tvCellName.setTextColor(
            when {
                model.isOld -> root.resources.getColor(R.color.gray)
                model.active -> Color.parseColor("#4AA83B")
                else -> root.resources.getColor(R.color.main_text_color)
            }
        )
        // The mask overlay appears only for old cells, and it is hidden again when the row is
        // bound to a current one.
        clMask.visibility = if (model.isOld) VISIBLE else GONE
    }

}

/**
 * Sets column1, column2 and column3 to GONE when isHide is true and VISIBLE otherwise. It is
 * called both at bind time and from the header click.
 */
private fun hideView(isHide: Boolean, holder: View) {
    val block1 = holder.findViewById<LinearLayout>(R.id.column1)
    val column2 = holder.findViewById<LinearLayout>(R.id.column2)
    val column3 = holder.findViewById<LinearLayout>(R.id.column3)
    block1.visibility = if (isHide) View.GONE else View.VISIBLE
    column2.visibility = if (isHide) View.GONE else View.VISIBLE
    column3.visibility = if (isHide) View.GONE else View.VISIBLE
}

/**
 * Attaches listeners that pass the tv_title text of the tapped view to clickToProperty. The title
 * is read at click time, so it reflects whatever the last bind wrote. This must run after clean(),
 * which removes the column listeners.
 */
private fun View.initClickToProperty(clickToProperty: ((String) -> Unit)?) = apply {
    val param1 = findViewById<View>(R.id.param1)
    val param2 = findViewById<View>(R.id.param2)

    val column1 = findViewById<LinearLayout>(R.id.column1)
    val column2 = findViewById<LinearLayout>(R.id.column2)
    val column3 = findViewById<LinearLayout>(R.id.column3)
    param1.setOnClickListener { clickToProperty?.invoke(it.findViewById<AppCompatTextView>(R.id.tv_title).text.toString()) }
    param2.setOnClickListener { clickToProperty?.invoke(it.findViewById<AppCompatTextView>(R.id.tv_title).text.toString()) }
    // In column1, a child with no tv_title in its tree triggers no callback when tapped.
    column1.children.forEach {
        it.setOnClickListener {
            val title = it.findViewById<AppCompatTextView>(R.id.tv_title)
            if (title != null) clickToProperty?.invoke(title.text.toString())
        }
    }
    column2.children.forEach {
        it.setOnClickListener { clickToProperty?.invoke(it.findViewById<AppCompatTextView>(R.id.tv_title).text.toString()) }
    }
    column3.children.forEach {
        it.setOnClickListener { clickToProperty?.invoke(it.findViewById<AppCompatTextView>(R.id.tv_title).text.toString()) }
    }
}

/**
 * Hides tv_error and removes the click listeners of every ViewGroup directly under column1,
 * column2 or column3. It blanks only the TextViews that are direct children of those ViewGroups;
 * deeper descendants and direct TextView children of the columns are left as they are.
 */
fun View.clean() {

    val tvError = findViewById<AppCompatTextView>(R.id.tv_error)
    val block1 = findViewById<LinearLayout>(R.id.column1)
    val column2 = findViewById<LinearLayout>(R.id.column2)
    val column3 = findViewById<LinearLayout>(R.id.column3)
    tvError.visibility = View.GONE
    // flatMap also does the listener removal: each ViewGroup child loses its listener while its
    // children are collected for blanking.
    block1.children.filterIsInstance<ViewGroup>().flatMap {
        it.setOnClickListener(null)
        it.children
    }.filterIsInstance<TextView>().forEach { it.text = "" }
    column2.children.filterIsInstance<ViewGroup>().flatMap {
        it.setOnClickListener(null)
        it.children
    }.filterIsInstance<TextView>().forEach { it.text = "" }
    // runCatching swallows any exception raised while clearing column3, so clean() still returns
    // normally once column1 and column2 are cleared.
    runCatching {
        column3.children.filterIsInstance<ViewGroup>().flatMap {
            it.setOnClickListener(null)
            it.children
        }.filterIsInstance<TextView>().forEach { it.text = "" }
    }
}

/**
 * Fills the row for an NR cell. The RSRP and quality values and their indicators are set first.
 * clean() then blanks the column text, the band, channel, identity and bandwidth rows are written,
 * and listeners are reattached last. Any exception is caught and logged, which leaves the row
 * partly bound.
 */
fun View.bindNr(model: NrCellEntity, clickToProperty: ((String) -> Unit)?) {
    try {
        val param1 = findViewById<View>(R.id.param1)
        val param1Indicator = findViewById<MaskableFrameLayout>(R.id.param1Indicator)
        val param2 = findViewById<View>(R.id.param2)
        val param2Indicator = findViewById<MaskableFrameLayout>(R.id.param2Indicator)
        val cellType = findViewById<AppCompatTextView>(R.id.tv_cellType)
        val tvParam1 = findViewById<AppCompatTextView>(R.id.tv_param1)
        val lVal1 = findViewById<AppCompatTextView>(R.id.l_val1)
        val lVal2 = findViewById<View>(R.id.l_val2)
        val lVal3 = findViewById<View>(R.id.l_val3)
        val lVal4 = findViewById<View>(R.id.l_val4)
        val lVal5 = findViewById<View>(R.id.l_val5)
        val lVal6 = findViewById<View>(R.id.l_val6)
        val lVal7 = findViewById<View>(R.id.l_val7)
        val lVal8 = findViewById<View>(R.id.l_val8)
        val lVal9 = findViewById<View>(R.id.l_val9)
        val lVal10 = findViewById<View>(R.id.l_val10)
        // Each indicator scales its clamped offset against this value, so an offset at the top of
        // its range yields the full 275F.px.
        val widthParamsPx = 275F.px
        param1.findViewById<AppCompatTextView>(R.id.tv_title).text = "RSRP"
        param1.findViewById<AppCompatTextView>(R.id.tv_data).text = "${model.dbm?.toString() ?: "н/д"}"
        param2.findViewById<AppCompatTextView>(R.id.tv_title).text = "RSPQR"
        param2.findViewById<AppCompatTextView>(R.id.tv_data).text = "${model.rsrq?.toString() ?: "н/д"}"

        // A missing RSRP makes the indicator INVISIBLE rather than GONE, so it keeps its space in
        // the layout.
        if (model.dbm != null) {
            param1Indicator.visibility = View.VISIBLE
            // clamp the level into its range and scale the offset onto the indicator width
            val grade = if (model.dbm!! <= -70) {
                if (model.dbm!! < -115) -115 else model.dbm!!
            } else -70
            // After clamping to −115..−70, the shift gives 0..45. RSRP −100 gives 15, a third of
            // the width; −60 gives 45, the full width; −130 gives 0.
            val rsrpIndicatorDp = grade + 115
            param1Indicator.setMask(
                ContextCompat.getDrawable(context, R.drawable.ic_ind_line)
                    ?.let { TransformDrawable(it, -1f, ((widthParamsPx / 45) * rsrpIndicatorDp)) }
            )
        } else {
            param1Indicator.visibility = View.INVISIBLE
        }
        if (model.rsrq != null) {
            param2Indicator.visibility = View.VISIBLE
            // RSRQ is clamped to −15..−1, shifted by 14 and scaled by width/16. For example, −10
            // gives 4, a quarter of the width.
            val grade = if (model.rsrq!! <= -1) {
                if (model.rsrq!! < -15) -15 else model.rsrq!!
            } else -1

            val rsrqIndicatorDp = grade + 14
            param2Indicator.setMask(
                ContextCompat.getDrawable(context, R.drawable.ic_ind_line)
                    ?.let { TransformDrawable(it, -1f, ((widthParamsPx / 16) * rsrqIndicatorDp)) }
            )

        } else {
            param2Indicator.visibility = View.INVISIBLE
        }
        // Called after the headline parameters and before the detail rows, so the detail text
        // written below is not blanked. The listeners it removes are restored by
        // initClickToProperty at the end.
        clean()
        // When isActive is true the frequency text goes through boldText; otherwise it is used as
        // is. A null standartName yields null, and the headline then falls back to the н/д
        // placeholder.
        val colorAntName = model.standartName?.let { standartName ->
            if (model.isActive == true) {
                boldText(
                    standartName,
                    standartName
                )
            } else standartName
        }
        cellType.text = "5G"
        tvParam1.text = "${if (colorAntName.isNullOrBlank()) "н/д" else colorAntName} МГц"
        lVal1.text = (model.standartName ?: "н/д") + " МГц"
        lVal2.visibility = View.VISIBLE
        lVal2.findViewById<AppCompatTextView>(R.id.tv_title).text = "Band"
        lVal2.findViewById<AppCompatTextView>(R.id.tv_data).text = model.band ?: "н/д"
        lVal3.visibility = View.VISIBLE
        lVal3.findViewById<AppCompatTextView>(R.id.tv_title).text = "EARFCN"
        lVal3.findViewById<AppCompatTextView>(R.id.tv_data).text = model.d_arfcn?.toString() ?: "н/д"
        lVal4.visibility = View.VISIBLE
        lVal4.findViewById<AppCompatTextView>(R.id.tv_title).text = "CID"
        lVal4.findViewById<AppCompatTextView>(R.id.tv_data).text = "${model.cid?.toString() ?: "н/д"}"
        lVal5.visibility = View.VISIBLE
        lVal5.findViewById<AppCompatTextView>(R.id.tv_title).text = "RSSI"
        lVal5.findViewById<AppCompatTextView>(R.id.tv_data).text = "н/д"
        lVal6.visibility = View.VISIBLE
        lVal6.findViewById<AppCompatTextView>(R.id.tv_title).text = "eNB"
        lVal6.findViewById<AppCompatTextView>(R.id.tv_data).text = "${model.cid ?: "н/д"}"
        lVal7.visibility = View.VISIBLE
        lVal7.findViewById<AppCompatTextView>(R.id.tv_title).text = "MNC"
        lVal7.findViewById<AppCompatTextView>(R.id.tv_data).text = "${model.mnc ?: "н/д"}"
        lVal8.visibility = View.VISIBLE
        lVal8.findViewById<AppCompatTextView>(R.id.tv_title).text = "TAC"
        lVal8.findViewById<AppCompatTextView>(R.id.tv_data).text = "${model.tac?.toString() ?: "н/д"}"
        lVal9.visibility = View.VISIBLE
        lVal9.findViewById<AppCompatTextView>(R.id.tv_title).text = "BW"
        // Bandwidth is divided by 1000 before the unit suffix is added; a null value shows the
        // placeholder.
        lVal9.findViewById<AppCompatTextView>(R.id.tv_data).text = model.bandwidth?.let { "${it / 1000} МГц" } ?: "н/д"
        lVal10.visibility = View.VISIBLE
        lVal10.findViewById<AppCompatTextView>(R.id.tv_title).text = "MCC"
        lVal10.findViewById<AppCompatTextView>(R.id.tv_data).text = "${model.mcc ?: "н/д"}"
        initClickToProperty(clickToProperty)
    } catch (e: Exception) {
        // The log tag is the name of the enclosing function, obtained through an anonymous
        // object's enclosingMethod; it can be null.
        Log.e(object {}.javaClass.enclosingMethod?.name, "${e.message}}")
    }

}


/**
 * Fills the row for an LTE cell in the same order as bindNr. It adds carrier-aggregation markers,
 * a quality indicator that prefers RSSNR over RSRQ, and DL/UL frequencies. isActive and isOld
 * default to null, which keeps the aggregation markers hidden.
 */
fun View.bindLte(
    model: LteCellEntity,
    clickToProperty: ((String) -> Unit)?,
    isActive: Boolean? = null,
    isOld: Boolean? = null
) {
    try {
        val column1 = findViewById<View>(R.id.param1)
        val param1Indicator = findViewById<MaskableFrameLayout>(R.id.param1Indicator)
        val param2 = findViewById<View>(R.id.param2)
        val param2Indicator = findViewById<MaskableFrameLayout>(R.id.param2Indicator)
        val cellType = findViewById<AppCompatTextView>(R.id.tv_cellType)
        val tvParam1 = findViewById<AppCompatTextView>(R.id.tv_param1)
        val lVal1 = findViewById<AppCompatTextView>(R.id.l_val1)
        val lVal2 = findViewById<View>(R.id.l_val2)
        val lVal3 = findViewById<View>(R.id.l_val3)
        val lVal4 = findViewById<View>(R.id.l_val4)
        val lVal5 = findViewById<View>(R.id.l_val5)
        val lVal6 = findViewById<View>(R.id.l_val6)
        val lVal7 = findViewById<View>(R.id.l_val7)
        val lVal8 = findViewById<View>(R.id.l_val8)
        val lVal9 = findViewById<View>(R.id.l_val9)
        val lVal10 = findViewById<View>(R.id.l_val10)
        val lVal11 = findViewById<View>(R.id.l_val11)
        val lVal12 = findViewById<View>(R.id.l_val12)
        val aggregateStartLeft = findViewById<View>(R.id.aggregateStartLeft)
        val aggregateStartTop = findViewById<View>(R.id.aggregateStartTop)
        val aggregateThrough = findViewById<View>(R.id.aggregateThrough)

        // Markers show only for a carrier-aggregate cell whose isOld is exactly false. The top
        // marker always shows, plus the left marker for an active cell or the through marker
        // otherwise. Every other case, including a null isOld, hides all three.
        if (model.isCarrierAggregate == true && isOld == false) {
            aggregateStartTop.visibility = View.VISIBLE
            if (isActive == true) {
                aggregateStartLeft.visibility = View.VISIBLE
            } else {
                aggregateThrough.visibility = View.VISIBLE
            }

        } else {
            aggregateStartTop.visibility = View.GONE
            aggregateStartLeft.visibility = View.GONE
            aggregateThrough.visibility = View.GONE
        }

        val widthParamsPx = 275F.px
        column1.findViewById<AppCompatTextView>(R.id.tv_title).text = "RSRP"
        column1.findViewById<AppCompatTextView>(R.id.tv_data).text = "${model.rsrp?.toString() ?: "н/д"}"
        // The quality row shows RSSNR when present, else RSRQ, else the placeholder; its title
        // comes from qualityName.
        param2.findViewById<AppCompatTextView>(R.id.tv_title).text = model.qualityName
        param2.findViewById<AppCompatTextView>(R.id.tv_data).text = model.rssnr?.toString() ?: model.rsrq?.toString() ?: "н/д"

        if (model.rsrp != null) {
            param1Indicator.visibility = View.VISIBLE
            // RSRP is clamped to −130..−70 and shifted to 0..60. −100 gives 30, half the width;
            // −65 gives the full width.
            val grade = if (model.rsrp!! <= -70) {
                if (model.rsrp!! < -130) -130 else model.rsrp!!
            } else -70
            val rsrpIndicatorDp = grade + 130
            param1Indicator.setMask(
                ContextCompat.getDrawable(context, R.drawable.ic_ind_line)
                    ?.let { TransformDrawable(it, -1f, ((widthParamsPx / 60) * rsrpIndicatorDp)) }
            )
        } else {
            param1Indicator.visibility = View.INVISIBLE
        }
        // RSSNR takes priority over RSRQ for the indicator, just as it does for the text.
        if (model.rssnr != null) {
            param2Indicator.visibility = View.VISIBLE
            val maxRssnr = 20
            val minRssnr = 0

            // Clamped to 0..20 and scaled by width/20: 25 gives 20 (full width), 10 gives half,
            // and any negative value gives 0.
            val grade = if (model.rssnr!! > maxRssnr) {
                maxRssnr
            } else model.rssnr!!.takeIf { it >= minRssnr } ?: 0
            param2Indicator.setMask(
                ContextCompat.getDrawable(context, R.drawable.ic_ind_line)
                    ?.let { TransformDrawable(it, -1f, ((widthParamsPx / 20) * grade)) }
            )
        } else if (model.rsrq != null) {
            param2Indicator.visibility = View.VISIBLE
            // The RSRQ fallback is clamped to −22..−7 and shifted to 0..15. For example, −10 gives
            // 12, four fifths of the width.
            val grade = if (model.rsrq!! <= -7) {
                if (model.rsrq!! < -22) -22 else model.rsrq!!
            } else -7

            val rsrqIndicatorDp = grade + 22
            param2Indicator.setMask(
                ContextCompat.getDrawable(context, R.drawable.ic_ind_line)
                    ?.let { TransformDrawable(it, -1f, ((widthParamsPx / 15) * rsrqIndicatorDp)) }
            )

        } else {
            param2Indicator.visibility = View.INVISIBLE
        }

        clean()
        // For an active cell the headline is boldText of allFrequency plus the unit, with
        // standartName as the second argument. For other cells it is allFrequency alone, and
        // unlike the other standards no unit is appended afterwards.
        val colorAntName = model.standartName.let { standartName ->
            if (model.isActive == true) {
                boldText(
                    model.allFrequency + " МГц",
                    standartName
                )
            } else model.allFrequency
        }
        // The -A suffix is added only when isCarrierAggregate is true.
        cellType.text = "4G-LTE${if (model.isCarrierAggregate == true) "-A" else ""}"
        tvParam1.text = colorAntName
        // A null or blank standartName shows the placeholder before the unit.
        lVal1.text = (model.standartName?.takeIf { it.isNotBlank() } ?: "н/д") + " МГц"
        lVal2.visibility = View.VISIBLE
        lVal2.findViewById<AppCompatTextView>(R.id.tv_title).text = "Band"
        lVal2.findViewById<AppCompatTextView>(R.id.tv_data).text = model.band?.toString() ?: "н/д"
        lVal3.visibility = View.VISIBLE
        lVal3.findViewById<AppCompatTextView>(R.id.tv_title).text = "EARFCN"
        lVal3.findViewById<AppCompatTextView>(R.id.tv_data).text = model.earfcn?.toString() ?: "н/д"
        lVal4.visibility = View.VISIBLE
        lVal4.findViewById<AppCompatTextView>(R.id.tv_title).text = "LCID"
        lVal4.findViewById<AppCompatTextView>(R.id.tv_data).text = model.cid?.toString() ?: "н/д"
        lVal5.visibility = View.VISIBLE
        lVal5.findViewById<AppCompatTextView>(R.id.tv_title).text = "RSSI"
        lVal5.findViewById<AppCompatTextView>(R.id.tv_data).text = model.rssi?.toString() ?: "н/д"
        lVal6.visibility = View.VISIBLE
        lVal6.findViewById<AppCompatTextView>(R.id.tv_title).text = "eNB"
        lVal6.findViewById<AppCompatTextView>(R.id.tv_data).text = model.enb?.toString() ?: "н/д"
        lVal7.visibility = View.VISIBLE
        lVal7.findViewById<AppCompatTextView>(R.id.tv_title).text = "MNC"
        lVal7.findViewById<AppCompatTextView>(R.id.tv_data).text = model.mnc?.toString() ?: "н/д"
        lVal8.visibility = View.VISIBLE
        lVal8.findViewById<AppCompatTextView>(R.id.tv_title).text = "TAC"
        lVal8.findViewById<AppCompatTextView>(R.id.tv_data).text = model.tac?.toString() ?: "н/д"
        lVal9.visibility = View.VISIBLE
        lVal9.findViewById<AppCompatTextView>(R.id.tv_title).text = "BW"
        lVal9.findViewById<AppCompatTextView>(R.id.tv_data).text = model.bandwidth?.let { "${it / 1000} МГц" } ?: "н/д"
        lVal10.visibility = View.VISIBLE
        lVal10.findViewById<AppCompatTextView>(R.id.tv_title).text = "MCC"
        lVal10.findViewById<AppCompatTextView>(R.id.tv_data).text = model.mcc?.toString() ?: "н/д"
        lVal11.visibility = View.VISIBLE
        lVal11.findViewById<AppCompatTextView>(R.id.tv_title).text = "DL"
        // String.format with one decimal uses the default locale, so the decimal separator follows
        // the device; for example, 1842.5 may show as 1842,5.
        lVal11.findViewById<AppCompatTextView>(R.id.tv_data).text =
            if (model.hardcodeDownlink != null) "${
                String.format(
                    "%.1f",
                    model.hardcodeDownlink
                )
            } МГц" else "н/д"
        lVal12.visibility = View.VISIBLE
        lVal12.findViewById<AppCompatTextView>(R.id.tv_title).text = "UL"
        lVal12.findViewById<AppCompatTextView>(R.id.tv_data).text =
            if (model.hardcodeUplink != null) "${
                String.format(
                    "%.1f",
                    model.hardcodeUplink
                )
            } МГц" else
                "н/д"

        initClickToProperty(clickToProperty)
    } catch (e: Exception) {
        Log.e(object {}.javaClass.enclosingMethod?.name, "${e.message}}")
    }

}


/**
 * Fills the row for a WCDMA cell with RSCP and Ec/No headline values. It uses the same clamps and
 * scales as the NR RSRP and RSRQ indicators, a fixed bandwidth text and formatted DL/UL
 * frequencies.
 */
fun View.bindWcdma(model: WcdmaCellEntity, clickToProperty: ((String) -> Unit)?) {
    try {
        val column1 = findViewById<View>(R.id.param1)
        val param1Indicator = findViewById<MaskableFrameLayout>(R.id.param1Indicator)
        val param2 = findViewById<View>(R.id.param2)
        val param2Indicator = findViewById<MaskableFrameLayout>(R.id.param2Indicator)
        val cellType = findViewById<AppCompatTextView>(R.id.tv_cellType)
        val tvParam1 = findViewById<AppCompatTextView>(R.id.tv_param1)
        val lVal1 = findViewById<AppCompatTextView>(R.id.l_val1)
        val lVal2 = findViewById<View>(R.id.l_val2)
        val lVal3 = findViewById<View>(R.id.l_val3)
        val lVal4 = findViewById<View>(R.id.l_val4)
        val lVal5 = findViewById<View>(R.id.l_val5)
        val lVal6 = findViewById<View>(R.id.l_val6)
        val lVal7 = findViewById<View>(R.id.l_val7)
        val lVal8 = findViewById<View>(R.id.l_val8)
        val lVal9 = findViewById<View>(R.id.l_val9)
        val lVal10 = findViewById<View>(R.id.l_val10)
        val lVal11 = findViewById<View>(R.id.l_val11)
        val lVal12 = findViewById<View>(R.id.l_val12)

        val widthParamsPx = 275F.px
        column1.findViewById<AppCompatTextView>(R.id.tv_title).text = "RSCP"
        column1.findViewById<AppCompatTextView>(R.id.tv_data).text = "${model.dbm?.toString() ?: "н/д"}"
        param2.findViewById<AppCompatTextView>(R.id.tv_title).text = "ECNO"
        param2.findViewById<AppCompatTextView>(R.id.tv_data).text = "${model.ecNo?.toString() ?: "н/д"}"

        if (model.dbm != null) {
            param1Indicator.visibility = View.VISIBLE
            // RSCP uses the −115..−70 range over 45 steps: −85 gives 30, two thirds of the width.
            val grade = if (model.dbm!! <= -70) {
                if (model.dbm!! < -115) -115 else model.dbm!!
            } else -70
            val rsrpIndicatorDp = grade + 115
            param1Indicator.setMask(
                ContextCompat.getDrawable(context, R.drawable.ic_ind_line)
                    ?.let { TransformDrawable(it, -1f, ((widthParamsPx / 45) * rsrpIndicatorDp)) }
            )
        } else {
            param1Indicator.visibility = View.INVISIBLE
        }
        if (model.ecNo != null) {
            param2Indicator.visibility = View.VISIBLE
            // Ec/No is clamped to −15..−1, shifted by 14 and scaled by width/16: −6 gives 8, half
            // the width.
            val grade = if (model.ecNo!! <= -1) {
                if (model.ecNo!! < -15) -15 else model.ecNo!!
            } else -1

            val rsrqIndicatorDp = grade + 14
            param2Indicator.setMask(
                ContextCompat.getDrawable(context, R.drawable.ic_ind_line)
                    ?.let { TransformDrawable(it, -1f, ((widthParamsPx / 16) * rsrqIndicatorDp)) }
            )

        } else {
            param2Indicator.visibility = View.INVISIBLE
        }
        clean()
        // tvParam1 below appends the unit to whatever this yields, or to the placeholder when the
        // result is null or blank.
        val colorAntName = model.standartName.let { standartName ->
            if (model.isActive == true) {
                boldText(
                    standartName + " МГц",
                    standartName
                )
            } else standartName
        }
        cellType.text = "3G"
        tvParam1.text = "${
            if (colorAntName.isNullOrBlank()) "н/д"
            else colorAntName
        } МГц"
        lVal1.text = (if (model.standartName.isNullOrBlank()) "н/д"
        else model.standartName) + " МГц"
        lVal2.visibility = View.VISIBLE
        lVal2.findViewById<AppCompatTextView>(R.id.tv_title).text = "Band"
        lVal2.findViewById<AppCompatTextView>(R.id.tv_data).text = model.band?.toString() ?: "н/д"
        lVal3.visibility = View.VISIBLE
        lVal3.findViewById<AppCompatTextView>(R.id.tv_title).text = "UARFCN"
        lVal3.findViewById<AppCompatTextView>(R.id.tv_data).text = model.uarfcn?.toString() ?: "н/д"
        lVal4.visibility = View.VISIBLE
        lVal4.findViewById<AppCompatTextView>(R.id.tv_title).text = "CID"
        lVal4.findViewById<AppCompatTextView>(R.id.tv_data).text = "${model.cid?.toString() ?: "н/д"}"
        lVal5.visibility = View.VISIBLE
        lVal5.findViewById<AppCompatTextView>(R.id.tv_title).text = "RSSI"
        lVal5.findViewById<AppCompatTextView>(R.id.tv_data).text = "${model.rssi?.toString() ?: "н/д"}"
        lVal6.visibility = View.VISIBLE
        lVal6.findViewById<AppCompatTextView>(R.id.tv_title).text = "ECIO"
        lVal6.findViewById<AppCompatTextView>(R.id.tv_data).text = "${model.ecIo?.toString() ?: "н/д"}"
        lVal7.visibility = View.VISIBLE
        lVal7.findViewById<AppCompatTextView>(R.id.tv_title).text = "MNC"
        lVal7.findViewById<AppCompatTextView>(R.id.tv_data).text = "${model.mnc ?: "н/д"}"
        lVal8.visibility = View.VISIBLE
        lVal8.findViewById<AppCompatTextView>(R.id.tv_title).text = "LAC"
        lVal8.findViewById<AppCompatTextView>(R.id.tv_data).text = "${model.lac?.toString() ?: "н/д"}"
        lVal9.visibility = View.VISIBLE
        lVal9.findViewById<AppCompatTextView>(R.id.tv_title).text = "BW"
        // Bandwidth here is a fixed text, not read from the entity.
        lVal9.findViewById<AppCompatTextView>(R.id.tv_data).text = "5 МГц"
        lVal10.visibility = View.VISIBLE
        lVal10.findViewById<AppCompatTextView>(R.id.tv_title).text = "MCC"
        lVal10.findViewById<AppCompatTextView>(R.id.tv_data).text = model.mcc ?: "н/д"
        lVal11.visibility = View.VISIBLE
        lVal11.findViewById<AppCompatTextView>(R.id.tv_title).text = "DL"
        lVal11.findViewById<AppCompatTextView>(R.id.tv_data).text =
            if (model.dl != null) "${String.format("%.1f", model.dl)} МГц" else "н/д"
        lVal12.visibility = View.VISIBLE
        lVal12.findViewById<AppCompatTextView>(R.id.tv_title).text = "UL"
        lVal12.findViewById<AppCompatTextView>(R.id.tv_data).text = if (model.ul != null) "${String.format("%.1f", model.ul)} МГц" else
            "н/д"
        initClickToProperty(clickToProperty)
    } catch (e: Exception) {
        Log.e(object {}.javaClass.enclosingMethod?.name, "${e.message}}")
    }

}

/**
 * Fills the row for a GSM cell with RSSI and RxLev headline values. Displayed values pass through
 * checkUnknown first, and each indicator appears only when that result is non-null.
 */
fun View.bindGsm(model: GsmCellEntity, clickToProperty: ((String) -> Unit)?) {
    try {
        val column1 = findViewById<View>(R.id.param1)
        val param1Indicator = findViewById<MaskableFrameLayout>(R.id.param1Indicator)
        val param2 = findViewById<View>(R.id.param2)
        val param2Indicator = findViewById<MaskableFrameLayout>(R.id.param2Indicator)
        val cellType = findViewById<AppCompatTextView>(R.id.tv_cellType)
        val tvParam1 = findViewById<AppCompatTextView>(R.id.tv_param1)
        val lVal1 = findViewById<AppCompatTextView>(R.id.l_val1)
        val lVal2 = findViewById<View>(R.id.l_val2)
        val lVal3 = findViewById<View>(R.id.l_val3)
        val lVal4 = findViewById<View>(R.id.l_val4)
        val lVal5 = findViewById<View>(R.id.l_val5)
        val lVal6 = findViewById<View>(R.id.l_val6)
        val lVal7 = findViewById<View>(R.id.l_val7)
        val lVal8 = findViewById<View>(R.id.l_val8)
        val lVal9 = findViewById<View>(R.id.l_val9)
        val lVal10 = findViewById<View>(R.id.l_val10)
        val lVal11 = findViewById<View>(R.id.l_val11)
        val lVal12 = findViewById<View>(R.id.l_val12)

        val widthParamsPx = 275F.px
        column1.findViewById<AppCompatTextView>(R.id.tv_title).text = "RSSI"
        column1.findViewById<AppCompatTextView>(R.id.tv_data).text = "${model.dbm?.checkUnknown()?.toString() ?: "н/д"}"
        param2.findViewById<AppCompatTextView>(R.id.tv_title).text = "RxLev"
        param2.findViewById<AppCompatTextView>(R.id.tv_data).text = "${model.rxLev?.checkUnknown()?.toString() ?: "н/д"}"

        if (model.dbm?.checkUnknown() != null) {
            param1Indicator.visibility = View.VISIBLE
            // The RSSI indicator clamps the raw dbm to −110..−70 and shifts it to 0..40: −90 gives
            // 20, half the width.
            val grade = if (model.dbm!! <= -70) {
                if (model.dbm!! < -110) -110 else model.dbm!!
            } else -70
            val rsrpIndicatorDp = grade + 110
            param1Indicator.setMask(
                ContextCompat.getDrawable(context, R.drawable.ic_ind_line)
                    ?.let { TransformDrawable(it, -1f, ((widthParamsPx / 40) * rsrpIndicatorDp)) }
            )

        } else {
            param1Indicator.visibility = View.INVISIBLE
        }
        if (model.rxLev?.checkUnknown() != null) {
            param2Indicator.visibility = View.VISIBLE
            // RxLev is only capped from above, at 45, and scaled by width/45: 30 gives two thirds
            // of the width and 50 the full width.
            val grade = if (model.rxLev!! > 45) 45 else model.rxLev!!

            param2Indicator.setMask(
                ContextCompat.getDrawable(context, R.drawable.ic_ind_line)
                    ?.let { TransformDrawable(it, -1f, ((widthParamsPx / 45) * grade)) }
            )

        } else {
            param2Indicator.visibility = View.INVISIBLE
        }

        clean()
        val colorAntName = model.standartName.let { standartName ->
            if (model.isActive == true) {
                boldText(
                    standartName,
                    standartName
                )
            } else standartName
        }
        cellType.text = "2G/GSM"
        tvParam1.text = "${
            if (colorAntName.isNullOrBlank()) "н/д"
            else colorAntName
        } МГц"
        lVal1.text = (if (model.standartName.isNullOrBlank()) "н/д"
        else model.standartName) + " МГц"
        lVal2.visibility = View.VISIBLE
        lVal2.findViewById<AppCompatTextView>(R.id.tv_title).text = "Band"
        lVal2.findViewById<AppCompatTextView>(R.id.tv_data).text = model.band?.toString() ?: "н/д"
        lVal3.visibility = View.VISIBLE
        lVal3.findViewById<AppCompatTextView>(R.id.tv_title).text = "ARFCN"
        lVal3.findViewById<AppCompatTextView>(R.id.tv_data).text =
            "${model.arfcn?.checkUnknown()?.toString() ?: "н/д"}"
        lVal4.visibility = View.VISIBLE
        lVal4.findViewById<AppCompatTextView>(R.id.tv_title).text = "CID"
        lVal4.findViewById<AppCompatTextView>(R.id.tv_data).text =
            "${model.cid?.checkUnknown()?.toString() ?: "н/д"}"
        lVal5.visibility = View.VISIBLE
        lVal5.findViewById<AppCompatTextView>(R.id.tv_title).text = "RSSI"
        // This detail row repeats the headline RSSI value.
        lVal5.findViewById<AppCompatTextView>(R.id.tv_data).text = "${model.dbm?.checkUnknown()?.toString() ?: "н/д"}"
        lVal6.visibility = View.VISIBLE
        lVal6.findViewById<AppCompatTextView>(R.id.tv_title).text = "ASU"
        lVal6.findViewById<AppCompatTextView>(R.id.tv_data).text = "${model.asuLevel?.toString() ?: "н/д"}"
        lVal7.visibility = View.VISIBLE
        lVal7.findViewById<AppCompatTextView>(R.id.tv_title).text = "MNC"
        lVal7.findViewById<AppCompatTextView>(R.id.tv_data).text = "${model.mnc ?: "н/д"}"
        lVal8.visibility = View.VISIBLE
        lVal8.findViewById<AppCompatTextView>(R.id.tv_title).text = "LAC"
        lVal8.findViewById<AppCompatTextView>(R.id.tv_data).text =
            "${model.lac?.checkUnknown()?.toString() ?: "н/д"}"
        lVal9.visibility = View.VISIBLE
        lVal9.findViewById<AppCompatTextView>(R.id.tv_title).text = "RxLev"
        lVal9.findViewById<AppCompatTextView>(R.id.tv_data).text =
            "${model.rxLev?.checkUnknown()?.toString() ?: "н/д"}"
        lVal10.visibility = View.VISIBLE
        lVal10.findViewById<AppCompatTextView>(R.id.tv_title).text = "MCC"
        lVal10.findViewById<AppCompatTextView>(R.id.tv_data).text = model.mcc ?: "н/д"
        lVal11.visibility = View.VISIBLE
        lVal11.findViewById<AppCompatTextView>(R.id.tv_title).text = "DL"
        lVal11.findViewById<AppCompatTextView>(R.id.tv_data).text = if (model.dl != null) "${String.format("%.1f", model.dl)}МГц"
        else "н/д"
        lVal12.visibility = View.VISIBLE
        lVal12.findViewById<AppCompatTextView>(R.id.tv_title).text = "UL"
        lVal12.findViewById<AppCompatTextView>(R.id.tv_data).text = if (model.ul != null) "${String.format("%.1f", model.ul)}МГц" else
            "н/д"
        initClickToProperty(clickToProperty)
    } catch (e: Exception) {
        Log.e(object {}.javaClass.enclosingMethod?.name, "${e.message}}")
    }

}
