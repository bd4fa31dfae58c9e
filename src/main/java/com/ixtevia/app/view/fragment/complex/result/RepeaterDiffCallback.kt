/*
 * Lets a list differ match old and new recommended repeater rows, so the adapter updates, moves or
 * animates only the rows that changed.
 */
package com.ixtevia.app.view.fragment.complex.result

import androidx.recyclerview.widget.DiffUtil

/**
 * Recommended repeaters are the same item when their ids match, and unchanged when all their
 * fields match.
 */
class RepeaterDiffCallback : DiffUtil.ItemCallback<RepeaterListModel>() {
    override fun areItemsTheSame(oldItem: RepeaterListModel, newItem: RepeaterListModel) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: RepeaterListModel, newItem: RepeaterListModel) = oldItem == newItem
}
