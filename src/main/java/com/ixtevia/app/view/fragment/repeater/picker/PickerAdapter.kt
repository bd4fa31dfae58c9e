/*
 * Shows a list of strings in a RecyclerView, one cell per string, and forwards cell clicks to an
 * optional Callback through one shared listener. One position can be marked selected: it is drawn
 * white and every other cell gray. The mark is cleared during the bind that draws it, so the next
 * full rebind draws all cells gray again.
 */
package com.ixtevia.app.view.fragment.repeater.picker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixtevia.app.R

class PickerAdapter : RecyclerView.Adapter<PickerAdapter.PickerItemViewHolder>() {
    /**
     * Set in onCreateViewHolder, which RecyclerView calls before it binds any holder, so
     * onBindViewHolder can use it.
     */
    private lateinit var ctx: Context
    private val data = ArrayList<String>()
    private var callback: Callback? = null
    /**
     * -1 means no selection, and null is handled the same way by onBindViewHolder.
     */
    private var selectedItem: Int? = -1
    /**
     * The callback is read at click time, so calling setCallback after the cells exist still takes
     * effect.
     */
    private val clickListener = View.OnClickListener { view ->
        view?.let { callback?.onItemClickListener(view) }
    }

    interface Callback {
        fun onItemClickListener(view: View)
    }

    inner class PickerItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvItem: TextView? = itemView.findViewById(R.id.tv_item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PickerItemViewHolder {
        ctx = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.picker_cell_item, parent, false)
        view.setOnClickListener(this.clickListener)
        return PickerItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: PickerItemViewHolder, position: Int) {
        holder.tvItem?.text = data[position]
        // Example: after setSelectedItem(2), position 2 is drawn white and selectedItem becomes
        // -1, so the next rebind draws it gray.
        if (selectedItem == null || selectedItem != position) {
            holder.tvItem?.setTextColor(ContextCompat.getColor(ctx, R.color.gray))
        } else {
            holder.tvItem?.setTextColor(ContextCompat.getColor(ctx, R.color.white))
            // The highlight applies to a single bind only
            selectedItem = -1
        }
    }

    fun setSelectedItem(position: Int) {
        this.selectedItem = position
        notifyDataSetChanged()
    }

    /**
     * Rebinds every cell. Once the highlight has been used up, all cells turn gray.
     */
    fun unfocusedItem() {
        notifyDataSetChanged()
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list
     * object are not shown.
     */
    fun setData(data: ArrayList<String>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun getCallback(): Callback? {
        return callback
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
