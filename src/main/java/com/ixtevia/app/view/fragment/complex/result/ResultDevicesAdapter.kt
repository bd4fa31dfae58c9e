/*
 * Shows a list of RepeaterListModel rows in a RecyclerView, and ListAdapter works out updates
 * through RepeaterDiffCallback. onCreateViewHolder inflates item_repeater and ViewHolder finds its
 * child views once. onBindViewHolder then fills in the name, price, image, three link buttons, a
 * note and two badges from the item at that position. A tap on a link sends an analytics event
 * with the row's shown name, then passes the link to the owner's Callback. Each bind sets every
 * visibility both on and off, so a recycled row keeps nothing from an earlier item.
 */
package com.ixtevia.app.view.fragment.complex.result

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixtevia.app.App
import com.ixtevia.app.R
import com.ixtevia.app.database.entity.ComplexSessionEntity
import com.ixtevia.app.utils.getFormattedPriceWithSpaces

/**
 * Rows arrive through ListAdapter's submitList, and link taps go out through callback.
 */
class ResultDevicesAdapter(
    val callback: Callback,
    val place: ComplexSessionEntity.PLACE?
) :
    ListAdapter<RepeaterListModel, ResultDevicesAdapter.ViewHolder>(RepeaterDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_repeater, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.nameTextView.text = item.title
        // the price string may not be a valid number
        runCatching {
            // If the price cannot be parsed, the exception is swallowed and the price text is
            // cleared so the recycled holder does not show the previous item's price.
            holder.priceTextView.text = "${item.price?.toDouble().getFormattedPriceWithSpaces()} ₽"
        }.onFailure { holder.priceTextView.text = "" }
        // With no URL the error drawable is set directly, so a recycled view never keeps the last
        // item's picture. skipMemoryCache(true) with DiskCacheStrategy.ALL means each bind loads
        // from the disk cache or the network, not from memory.
        item.image?.let { imageUrl ->
            Glide.with(holder.itemView.context)
                .load(imageUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.repeater_placeholder) // Optional placeholder
                .error(R.drawable.repeater_error) // Optional error image
                .into(holder.imageView)
        } ?: holder.imageView.setImageResource(R.drawable.repeater_error)

        with(holder) {
            // A null or blank link hides the button. The listener is still set again on each bind
            // so that it captures this item and not the one the recycled holder showed before.
            link1Button.isVisible = !item.link1.isNullOrBlank()
            link1Button.setOnClickListener {
                // nameTextView.text is read when the tap happens, and by then it holds this item's
                // title as set above.
                App.instance?.appAnalytics?.sendEventYandex(
                    "Комплексные замеры (результат)", mapOf(
                        "Ozon" to nameTextView.text
                    )
                )
                item?.link1?.let(callback::onItemLinkClicked)
            }
        }
        with(holder) {
            // Same pattern as the first button, with its own event key and link2.
            link2Button.isVisible = !item.link2.isNullOrBlank()
            link2Button.setOnClickListener {
                App.instance?.appAnalytics?.sendEventYandex(
                    "Комплексные замеры (результат)", mapOf(
                        "WB" to nameTextView.text
                    )
                )
                item?.link2?.let(callback::onItemLinkClicked)
            }
        }
        with(holder) {
            // Same pattern again, for link3 under the third event key.
            link3Button.isVisible = !item.link3.isNullOrBlank()
            link3Button.setOnClickListener {
                App.instance?.appAnalytics?.sendEventYandex(
                    "Комплексные замеры (результат)", mapOf(
                        "Ixtevia" to nameTextView.text
                    )
                )
                item?.link3?.let(callback::onItemLinkClicked)
            }
        }
        // isRecommended can be null: only true shows the note, while null and false hide it.
        if (item.isRecommended == true) {
            holder.description.text =
                        "* поддерживает не все рекомендованные частоты"
                    holder.description.isVisible = true
                }
        else holder.description.isVisible = false

        // The same null rule holds here: each badge shows only when its flag is exactly true.
        holder.optimal.isVisible = item.isOptimal == true
        holder.hiPower.isVisible = item.isHiPower == true
    }

    /**
     * The owner implements this. Because let skips nulls, it only ever gets a non-null link.
     */
    interface Callback {
        fun onItemLinkClicked(link: String)
    }

    /**
     * Child views are looked up once when the holder is made, so binding does no findViewById
     * calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameTextView: TextView = itemView.findViewById(R.id.name)
        val priceTextView: TextView = itemView.findViewById(R.id.price)
        val imageView: ImageView = itemView.findViewById(R.id.imageView)
        val link1Button: ImageButton = itemView.findViewById(R.id.link1Button)
        val link2Button: ImageButton = itemView.findViewById(R.id.link2Button)
        val link3Button: ImageButton = itemView.findViewById(R.id.link3Button)
        val description: TextView = itemView.findViewById(R.id.description)
        val optimal: LinearLayout = itemView.findViewById(R.id.optimal)
        val hiPower: LinearLayout = itemView.findViewById(R.id.hiPower)
        val rate: TextView = itemView.findViewById(R.id.rate)
    }
}
