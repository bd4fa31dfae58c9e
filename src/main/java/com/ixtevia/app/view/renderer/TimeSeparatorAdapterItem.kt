/*
 * List item holding a timestamp; itemId uses the interface default.
 */
package com.ixtevia.app.view.renderer

import com.ixtevia.app.core.MultiTypeAdapter

data class TimeSeparatorAdapterItem(val time: Long) : MultiTypeAdapter.AdapterItem {
    override val itemId: Long get() = super.itemId
}
