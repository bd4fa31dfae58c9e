package com.ixtevia.app.view.renderer

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.ixtevia.app.R
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.states.models.GsmCellEntity
import com.ixtevia.app.states.models.LteCellEntity
import com.ixtevia.app.states.models.NrCellEntity
import com.ixtevia.app.states.models.WcdmaCellEntity
import com.ixtevia.app.states.pages.ProPageState

/**
 * Binds one cell row; isShort is shared by all rows of this renderer, so every bound row collapses
 * or expands together.
 */
class ProCellRenderer : MultiTypeAdapter.Renderer<ProPageState.Cell>() {

    var clickToProperty: ((String) -> Unit)? = null
    var clickToShort: ((Boolean) -> Unit)? = null

    private var isShort: Boolean = false

    /**
     * Only stores the flag; rows already on screen keep their state until they are bound again.
     */
    fun updateIsShort(isShort: Boolean) {
        this.isShort = isShort
    }

    override fun createViewHolder(parent: ViewGroup) =
        MultiTypeAdapter.MultiTypeViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.pro_cell_item_new, parent, false)
        )

    override fun bindItem(viewHolder: MultiTypeAdapter.MultiTypeViewHolder, model: ProPageState.Cell) {
        val root = viewHolder.itemView
        val layout = root.findViewById<FrameLayout>(R.id.pro_cell_layout)

        val clMask = root.findViewById<View>(R.id.mask)
        val headerIndicator = root.findViewById<ImageView>(R.id.headerIndicator)
        val tvError = root.findViewById<AppCompatTextView>(R.id.tv_error)

        val tvCellName = root.findViewById<AppCompatTextView>(R.id.tv_cellName)
        // Aggregation markers are hidden on every bind because views are recycled and may still
        // show them from an earlier item.
        root.findViewById<View>(R.id.aggregateStartLeft).visibility = GONE
        root.findViewById<View>(R.id.aggregateStartTop).visibility = GONE
        root.findViewById<View>(R.id.aggregateThrough).visibility = GONE

        layout.visibility = if(model.isVisible) VISIBLE else GONE
        // A hidden row also gets zero height so it takes no space; a visible row goes back to
        // wrap_content, since a recycled view may still hold height 0.
        if(!model.isVisible) layout.layoutParams = layout.layoutParams.also { it.height = 0 }
        else layout.layoutParams = layout.layoutParams.also { it.height = ViewGroup.LayoutParams.WRAP_CONTENT }

        if (isShort) {
            hideView(true, root)
            headerIndicator.setRotation(180f)
        } else {
            hideView(false, root)
            headerIndicator.setRotation(0f)
        }

        // Rotation 0 means expanded, 180 means collapsed. The listener reports the new state
        // through clickToShort and changes this row at once, without waiting for a rebind.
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

        // The error text is reset first, so only the unsupported-entity branch can show it.
        tvError.visibility = GONE
        when(model.entity) {
            is NrCellEntity -> bindNr(root, model.entity, clickToProperty)
            is LteCellEntity -> bindLte(root, model.entity, clickToProperty, model.active, model.isOld)
            is WcdmaCellEntity -> bindWcdma(root, model.entity, clickToProperty)
            is GsmCellEntity -> bindGsm(root, model.entity, clickToProperty)
            else -> {
                // Fields from a previously bound cell type are cleared before the error is shown.
                clean(root)
                tvError.visibility = VISIBLE
                tvError.text = "${model.entity.javaClass.simpleName} на этом экране пока не поддерживаеться"
            }
        }

        // Label priority: not actual gives "Неактивна", then active, then carrier aggregation,
        // then available. A null isCarrierAggregate counts as not aggregated.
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
            val onlySeconds = tvCellName.text
            val onlySecondsText = if(model.addedTime != null) {
                // Whole seconds since addedTime; for example, 150000 ms elapsed gives 150 s, which
                // shows as 2 minutes.
                val timeDiff = ((System.currentTimeMillis() - model.addedTime!!) / 1000).toInt()
                (if(timeDiff < 120) {
                    root.context.resources.getQuantityString(R.plurals.seconds, timeDiff, timeDiff)
                } else {
                    root.context.resources.getQuantityString(R.plurals.minutes, timeDiff / 60,timeDiff / 60)
                }) + " назад"
            } else {
                ""
            }
            // When addedTime is null the status keeps a trailing space and no age is added.
            tvCellName.text = "$onlySeconds $onlySecondsText"
        }
        tvCellName.setTextColor(
            when {
                // Old rows are always grey, even when they are also active.
                model.isOld -> root.resources.getColor(R.color.gray)
                model.active -> Color.parseColor("#4AA83B")
                else -> root.resources.getColor(R.color.main_text_color)
            }
        )
        // The mask covers old rows only; it is reset on every bind so recycled rows do not keep
        // it.
        clMask.visibility = if (model.isOld) VISIBLE else GONE
    }

}
