/*
 * Renders a header row that shows up to four SIM slots, each with a coloured name, a slot label
 * and four network-generation signal indicators. createViewHolder inflates the status_header
 * layout, and bindItem passes the row view to the public View overload. That overload shows the
 * first slots in order and hides the rest, calling bindSim for each shown slot. bindSim calls
 * bindSignal once per indicator to label it and tint its bars by level. clickListener is read each
 * time the row is clicked, so it can be assigned before or after binding.
 */
package com.ixtevia.app.view.renderer

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.ixtevia.app.R
import com.ixtevia.app.core.MultiTypeAdapter.MultiTypeViewHolder
import com.ixtevia.app.core.MultiTypeAdapter.Renderer
import com.ixtevia.app.ext.getThemeAttribute
import com.ixtevia.app.states.models.SimStatus

class StatusHeaderRenderer : Renderer<SimStatus>() {

    /**
     * Looked up when the click happens; while null, clicks on the row do nothing.
     */
    var clickListener: (() -> Unit)? = null

    override fun createViewHolder(parent: ViewGroup): MultiTypeViewHolder {
        // attachToRoot is false because the list attaches the row itself.
        return MultiTypeViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.status_header, parent, false)
        )
    }

    override fun bindItem(viewHolder: MultiTypeViewHolder, model: SimStatus) {
        bindItem(viewHolder.itemView, model)
    }

    /**
     * Public so a view inflated elsewhere from a layout with the same ids can be bound directly;
     * it returns that same view. The view must contain i_sim1 to i_sim4.
     */
    fun bindItem(itemView: View, model: SimStatus): View {
        val sim1 = itemView.findViewById<View>(R.id.i_sim1)
        val sim2 = itemView.findViewById<View>(R.id.i_sim2)
        val sim3 = itemView.findViewById<View>(R.id.i_sim3)
        val sim4 = itemView.findViewById<View>(R.id.i_sim4)

        // Replaced on every bind, so a recycled row never stacks several listeners.
        itemView.setOnClickListener {
            clickListener?.invoke()
        }

        // Slots fill in list order and any entries after the fourth are ignored. For example, a
        // size of 3 shows slots 1 to 3 with entries 0 to 2 and hides slot 4, and an empty list
        // hides all four. Hidden slots use GONE, so they take no space and keep their old content.
        if (model.simList.size >= 4) {
            sim1.visibility = View.VISIBLE
            bindSim(sim1, model.simList[0])
            sim2.visibility = View.VISIBLE
            bindSim(sim2, model.simList[1])
            sim3.visibility = View.VISIBLE
            bindSim(sim3, model.simList[2])
            sim4.visibility = View.VISIBLE
            bindSim(sim4, model.simList[3])
        } else if (model.simList.size >= 3) {
            sim1.visibility = View.VISIBLE
            bindSim(sim1, model.simList[0])
            sim2.visibility = View.VISIBLE
            bindSim(sim2, model.simList[1])
            sim3.visibility = View.VISIBLE
            bindSim(sim3, model.simList[2])
            sim4.visibility = View.GONE
        } else if (model.simList.size == 2) {
            sim1.visibility = View.VISIBLE
            bindSim(sim1, model.simList[0])
            sim2.visibility = View.VISIBLE
            bindSim(sim2, model.simList[1])
            sim3.visibility = View.GONE
            sim4.visibility = View.GONE
        } else if (model.simList.size == 1) {
            sim1.visibility = View.VISIBLE
            bindSim(sim1, model.simList[0])
            sim2.visibility = View.GONE
            sim3.visibility = View.GONE
            sim4.visibility = View.GONE
        } else {
            sim1.visibility = View.GONE
            sim2.visibility = View.GONE
            sim3.visibility = View.GONE
            sim4.visibility = View.GONE
        }

        return itemView
    }

    /**
     * Each slot view must hold tv_name, tv_simNumber and the four indicator ids; the lookups are
     * scoped to this slot.
     */
    private fun bindSim(itemView: View, simModel: SimStatus.Sim) {
        val nameView = itemView.findViewById<AppCompatTextView>(R.id.tv_name)
        val numberView = itemView.findViewById<AppCompatTextView>(R.id.tv_simNumber)
        nameView.text = simModel.name
        // A TextView only runs marquee scrolling while selected, so this lets a long name scroll
        // if the layout uses marquee ellipsizing.
        nameView.isSelected = true
        // simNumber is zero-based, so a simNumber of 0 is shown with the label number 1.
        numberView.text = "СИМ ${simModel.simNumber + 1}"

        // setTextColor takes a colour int, so color must be an ARGB value, not a resource id.
        numberView.setTextColor(simModel.color)
        nameView.setTextColor(simModel.color)

        val _2g = itemView.findViewById<View>(R.id.i_2g)
        // The four indicators share the same inner ids, so each lookup runs inside its own
        // indicator view.
        bindSignal("2G", _2g, simModel._2g)
        val _3g = itemView.findViewById<View>(R.id.i_3g)
        bindSignal("3G", _3g, simModel._3g)
        val _4g = itemView.findViewById<View>(R.id.i_4g)
        bindSignal("4G", _4g, simModel._4g)
        val _5g = itemView.findViewById<View>(R.id.i_5g)
        bindSignal("5G", _5g, simModel._5g)
    }

    /**
     * Only levels 1 to 4 light the bars; null, 0 and any other value show the off image instead.
     */
    private fun bindSignal(name: String, itemView: View, signal: Int?) {
        // Scoped to the indicator, so this tv_name is separate from the slot's name view.
        itemView.findViewById<AppCompatTextView>(R.id.tv_name).text = name
        val stickOn = itemView.findViewById<LinearLayout>(R.id.iv_stick_on)
        val stickOff = itemView.findViewById<AppCompatImageView>(R.id.iv_stick_off)
        val stick1 = itemView.findViewById<AppCompatImageView>(R.id.iv_stick1)
        val stick2 = itemView.findViewById<AppCompatImageView>(R.id.iv_stick2)
        val stick3 = itemView.findViewById<AppCompatImageView>(R.id.iv_stick3)
        val stick4 = itemView.findViewById<AppCompatImageView>(R.id.iv_stick4)
        // The tint follows the level as a whole, not only the number of lit bars. Level 1 uses bad
        // for bar 1, levels 2 and 3 use norm, and level 4 uses good for all four bars. Unlit bars
        // get ind_null, so level 2 gives norm, norm, ind_null, ind_null. Each theme attribute is
        // resolved again on every bind, and its data field is used as the colour int.
        when (signal) {
            1 -> {
                stickOn.visibility = View.VISIBLE
                // INVISIBLE, not GONE, keeps the space, so switching between the on and off views
                // does not shift the layout.
                stickOff.visibility = View.INVISIBLE
                stick1.imageTintList = ColorStateList.valueOf(
                    itemView.context.theme.getThemeAttribute(R.attr.bad).data
                )
                stick2.imageTintList = ColorStateList.valueOf(
                    itemView.context.theme.getThemeAttribute(R.attr.ind_null).data
                )
                stick3.imageTintList = ColorStateList.valueOf(
                    itemView.context.theme.getThemeAttribute(R.attr.ind_null).data
                )
                stick4.imageTintList = ColorStateList.valueOf(
                    itemView.context.theme.getThemeAttribute(R.attr.ind_null).data
                )
            }
            2 -> {
                stickOn.visibility = View.VISIBLE
                stickOff.visibility = View.INVISIBLE
                stick1.imageTintList = ColorStateList.valueOf(
                    itemView.context.theme.getThemeAttribute(R.attr.norm).data
                )
                stick2.imageTintList = ColorStateList.valueOf(
                    itemView.context.theme.getThemeAttribute(R.attr.norm).data
                )
                stick3.imageTintList = ColorStateList.valueOf(
                    itemView.context.theme.getThemeAttribute(R.attr.ind_null).data
                )
                stick4.imageTintList = ColorStateList.valueOf(
                    itemView.context.theme.getThemeAttribute(R.attr.ind_null).data
                )
            }
            3 -> {
                stickOn.visibility = View.VISIBLE
                stickOff.visibility = View.INVISIBLE
                stick1.imageTintList = ColorStateList.valueOf(
                    itemView.context.theme.getThemeAttribute(R.attr.norm).data
                )
                stick2.imageTintList = ColorStateList.valueOf(
                    itemView.context.theme.getThemeAttribute(R.attr.norm).data
                )
                stick3.imageTintList = ColorStateList.valueOf(
                    itemView.context.theme.getThemeAttribute(R.attr.norm).data
                )
                stick4.imageTintList = ColorStateList.valueOf(
                    itemView.context.theme.getThemeAttribute(R.attr.ind_null).data
                )
            }
            4 -> {
                stickOn.visibility = View.VISIBLE
                stickOff.visibility = View.INVISIBLE
                stick1.imageTintList = ColorStateList.valueOf(
                    itemView.context.theme.getThemeAttribute(R.attr.good).data
                )
                stick2.imageTintList = ColorStateList.valueOf(
                    itemView.context.theme.getThemeAttribute(R.attr.good).data
                )
                stick3.imageTintList = ColorStateList.valueOf(
                    itemView.context.theme.getThemeAttribute(R.attr.good).data
                )
                stick4.imageTintList = ColorStateList.valueOf(
                    itemView.context.theme.getThemeAttribute(R.attr.good).data
                )
            }
            else -> {
                // The bar tints are not reset here; they stay hidden until a later level from 1 to
                // 4 overwrites them.
                stickOn.visibility = View.INVISIBLE
                stickOff.visibility = View.VISIBLE
            }
        }
    }

}
