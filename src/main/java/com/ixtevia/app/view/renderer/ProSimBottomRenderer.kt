/*
 * Supplies MultiTypeAdapter with the pro_sim_bottom_item layout for ProSimBottomEntity rows.
 */
package com.ixtevia.app.view.renderer

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.R
import com.ixtevia.app.states.models.ProSimBottomEntity

/**
 * The closing edge of a SIM's block in the Pro list; it shows no data.
 */
class ProSimBottomRenderer : MultiTypeAdapter.Renderer<ProSimBottomEntity>() {

    override fun createViewHolder(parent: ViewGroup) = MultiTypeAdapter.MultiTypeViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.pro_sim_bottom_item, parent, false)
    )

    /**
     * There is nothing to bind: the row's look comes entirely from the inflated layout.
     */
    override fun bindItem(viewHolder: MultiTypeAdapter.MultiTypeViewHolder, model: ProSimBottomEntity) = Unit
}
