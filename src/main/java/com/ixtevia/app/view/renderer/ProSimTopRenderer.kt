/*
 * Binds the SIM header row with title/value rows for the preferred network type and SIM state, the
 * entity name, a 1-based SIM label, and an indicator whose rotation follows the expanable flag.
 * Tapping the row passes its model to clickListener.
 */
package com.ixtevia.app.view.renderer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.transition.TransitionManager
import com.ixtevia.app.R
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.states.models.ProSimTopEntity

class ProSimTopRenderer : MultiTypeAdapter.Renderer<ProSimTopEntity>() {

    var clickListener: ((ProSimTopEntity) -> Unit)? = null

    override fun createViewHolder(parent: ViewGroup) =
        MultiTypeAdapter.MultiTypeViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.pro_sim_top_item, parent, false)
        )

    override fun bindItem(viewHolder: MultiTypeAdapter.MultiTypeViewHolder, model: ProSimTopEntity) {
        val root = viewHolder.itemView
        val tvPreferredNetwork = root.findViewById<View>(R.id.l_val_preferred)
        val tvStatusSim = root.findViewById<View>(R.id.l_val_status_sim)

        tvPreferredNetwork.findViewById<AppCompatTextView>(R.id.tv_title).text = "Предпочтительный"
        tvPreferredNetwork.findViewById<AppCompatTextView>(R.id.tv_data).text = model.preferredNetworkType

        tvStatusSim.findViewById<AppCompatTextView>(R.id.tv_title).text = "Состояние SIM"
        tvStatusSim.findViewById<AppCompatTextView>(R.id.tv_data).text = model.statusSim
        root.findViewById<AppCompatTextView>(R.id.tv_cellName).text = model.name
        // simNumber 0 shows as СИМ 1; a negative number leaves the label empty.
        root.findViewById<AppCompatTextView>(R.id.tv_simNumber).text =
            if (model.simNumber >= 0) "СИМ ${model.simNumber + 1}" else ""

        // The listener is replaced on every bind, so a reused row reports the model it was last
        // bound with.
        root.setOnClickListener {
            clickListener?.invoke(model)
        }

        root.findViewById<ImageView>(R.id.headerIndicator).rotation = if(model.expanable) 0f else 180f
        TransitionManager.beginDelayedTransition(root.findViewById<ViewGroup>(R.id.cnt_header))
    }
}
