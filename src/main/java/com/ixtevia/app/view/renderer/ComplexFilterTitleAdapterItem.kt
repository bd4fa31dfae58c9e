/*
 * Adapter item carrying only a title string; as a data class, it is equal by title.
 */
package com.ixtevia.app.view.renderer

import com.ixtevia.app.core.MultiTypeAdapter

data class ComplexFilterTitleAdapterItem(val title: String) : MultiTypeAdapter.AdapterItem
