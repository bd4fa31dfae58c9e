/*
 * Stateless singleton item that AddPhotoRenderer draws as a plus-icon tile.
 */
package com.ixtevia.app.view.renderer

import com.ixtevia.app.core.MultiTypeAdapter

object AddPhotoItem : MultiTypeAdapter.AdapterItem
