/*
 * Renders a list row for a network device, showing its name or, when no name is known, its
 * address. Taps on the row background are passed to clickToItem.
 */
package com.ixtevia.app.view.renderer

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.ixtevia.app.R
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.core.MultiTypeAdapter.MultiTypeViewHolder

class NetworkDevicesCellRenderer :
    MultiTypeAdapter.Renderer<NetworkDevicesCellRenderer.NetworkDevicesCellAdapterItem>() {

    var clickToItem: ((NetworkDevicesCellAdapterItem) -> Unit)? = null

    /**
     * name defaults to the literal text "null", and bindItem tests for that exact string, so a
     * device whose real name is "null" also shows its address.
     */
    data class NetworkDevicesCellAdapterItem(
        val name: String = "null",
        val address: String,
    ): MultiTypeAdapter.AdapterItem

    override fun createViewHolder(parent: ViewGroup): MultiTypeViewHolder {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.network_device_cell_item, parent, false)

        return MultiTypeViewHolder(view)
    }

    override fun bindItem(viewHolder: MultiTypeViewHolder, model: NetworkDevicesCellAdapterItem) {
        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_itemName).apply {
            text = if (model.name == "null") model.address else model.name
            isSelected = true
            val background = viewHolder.itemView.findViewById<LinearLayout>(R.id.rv_background)


            // The click is set on the background layout rather than the text view; with
            // clickToItem unset a tap does nothing.
            background.setOnClickListener {
                clickToItem?.invoke(model) }
        }
    }
}
