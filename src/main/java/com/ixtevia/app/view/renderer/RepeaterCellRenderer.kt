/*
 * Binds one repeater Bluetooth-device model into a list cell and forwards user taps to the host
 * through optional callbacks. On each bind, the renderer looks up the cell's views, fills in the
 * name, model and location text, and reflects the `connected` flag in the icon state and the
 * progress bar. Every bind installs fresh click listeners, so a recycled view never keeps handlers
 * tied to a previous model. The more, delete and edit taps also log an analytics event, and the
 * more and Bluetooth taps each choose between a callback and a snackbar based on `connected`.
 */
package com.ixtevia.app.view.renderer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.ixtevia.app.App
import com.ixtevia.app.R
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.ext.snackBarMessage
import com.ixtevia.app.states.pages.RepeaterPageState
import com.ixtevia.app.view.common.CustomSnackbar

class RepeaterCellRenderer() :
    MultiTypeAdapter.Renderer<RepeaterPageState.RepeaterBleDevices>() {

    override fun createViewHolder(parent: ViewGroup) =
        MultiTypeAdapter.MultiTypeViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.repeater_cell_item, parent, false))

    /**
     * The host assigns these callbacks after construction; while one is left null, its tap does
     * nothing beyond any analytics event.
     */
    var clickToItem: ((repeaterName: String, coordinate: String, bleAddress: String) -> Unit)? = null
    var clickToConnect: ((bleAddress: String) -> Unit)? = null
    var clickToDelete: ((bleAddress: String) -> Unit)? = null
    var clickToEditDataScreen: ((name: String?, location: String?, address: String?) -> Unit)? = null
    var clickToClipboard: ((copytext: String) -> Unit)? = null

    override fun bindItem(viewHolder: MultiTypeAdapter.MultiTypeViewHolder,
                          model: RepeaterPageState.RepeaterBleDevices) {

        val view = viewHolder.itemView
        val repeaterName = view.findViewById<AppCompatTextView>(R.id.tv_repeaterName)
        val coordinate_title = view.findViewById<AppCompatTextView>(R.id.tv_coordinate_title)
        val model_title = view.findViewById<AppCompatTextView>(R.id.tv_model_title)
        val model_text = view.findViewById<AppCompatTextView>(R.id.tv_model)
        val repeaterNameTitle = view.findViewById<AppCompatTextView>(R.id.tv_repeaterNameTitle)
        val coordinate = view.findViewById<AppCompatTextView>(R.id.tv_coordinate)
        val more_icon_wrapper = view.findViewById<View>(R.id.clickable_view_more)
        val more_icon = view.findViewById<AppCompatImageView>(R.id.iv_more)
        val coordinate_icon = view.findViewById<AppCompatImageView>(R.id.iv_coordinate)
        val repeater_item_progress_bar = view.findViewById<ProgressBar>(R.id.repeater_item_progress_bar)
        val delete_icon = view.findViewById<AppCompatImageView>(R.id.iv_delete)
        val clickable_view_edit_data_btn = view.findViewById<View>(R.id.clickable_view_edit_data_btn)

        // Setting `isSelected` lets a marquee-style ellipsize, if the layout defines one, scroll
        // long names.
        repeaterName.run {
            text = model.name
            this.isSelected = true
        }
        coordinate_title.text = "Координаты:"
        model_title.text = "Модель:"
        model_text.run{
            text = model.model
            this.isSelected = true
        }
        repeaterNameTitle.text = "Имя: "
        coordinate.text = model.location

        // The callback receives the name and coordinate as they are shown in the cell, plus the
        // address, with a null address passed as an empty string.
        more_icon_wrapper.setOnClickListener { view ->

            App.instance?.appAnalytics?.sendEventYandex("Управление репитером",
                                                             "Настройка репитера")

            // A null `connected` counts as disconnected here, so it shows the snackbar for 2500
            // ms, and the snackbar's action dismisses it.
            if (model.connected == true) {
                clickToItem?.let {
                    it(
                        repeaterName.text as String,
                        coordinate.text as String,
                        model.address ?: ""
                    )
                }
                return@setOnClickListener
            } else {
                CustomSnackbar.make(
                    view,
                    "Устройство отключено. Для повторного подключения вы должны находиться поблизости к устройству и нажать на значок Bluetooth в ячейке соответствующего репитера, либо дождаться автоматического подключения.",
                    2500
                ) {
                    it.dismiss()
                }.show()
            }
        }

        // The icon is selected when the device is disconnected, so its selected look signals that
        // a reconnect is available.
        coordinate_icon.isSelected = !model.connected!!

        coordinate_icon.setOnClickListener { v ->

            App.instance?.appAnalytics?.sendEventYandex("Управление репитером",
                                                             "Подключение (иконка Bluetooth)")

            // A reconnect is requested only when `connected` is exactly false and an address
            // exists; otherwise a disconnected device without an address ignores the tap.
            if (model.connected == false) {
                model.address?.let { address ->
                    clickToConnect?.invoke(address)
                }
                return@setOnClickListener
            } else {
                v.snackBarMessage(text = "Устройство подключено")
            }
        }

        // The spinner stays visible for any state other than true, for example false or null.
        if (model.connected == true) {
            repeater_item_progress_bar.visibility = View.GONE
        } else {
            repeater_item_progress_bar.visibility = View.VISIBLE
        }

        // Calling `toString()` on a null location passes the text "null" to the clipboard
        // callback.
        coordinate.setOnClickListener {
            clickToClipboard?.invoke(model.location.toString())
        }

        // Deletion is keyed by address, so a device without one cannot be deleted from this cell.
        delete_icon.setOnClickListener {
            App.instance?.appAnalytics?.sendEventYandex("Управление репитером",
                                                             "Удаление (иконка Корзина)")
            model.address?.let {
                clickToDelete?.invoke(it)
            }
        }

        clickable_view_edit_data_btn.setOnClickListener {
            App.instance?.appAnalytics?.sendEventYandex("Управление репитером",
                                                             "Редактировать данные")
            // Unlike the item tap, this passes the raw nullable model fields through unchanged.
            clickToEditDataScreen?.invoke(model.name, model.location, model.address)
        }
    }
}
