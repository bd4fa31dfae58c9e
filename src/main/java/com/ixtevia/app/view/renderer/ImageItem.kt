/*
 * Adapter item holding a single Int res; as a data class, it is equal by that value.
 */
package com.ixtevia.app.view.renderer

import com.ixtevia.app.core.MultiTypeAdapter

data class ImageItem(val res: Int) : MultiTypeAdapter.AdapterItem
