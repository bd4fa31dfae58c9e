/*
 * Carries one checked flag as an item for a MultiTypeAdapter list.
 */
package com.ixtevia.app.states.models

import com.ixtevia.app.core.MultiTypeAdapter

data class HistoryStatus(val isChecked: Boolean): MultiTypeAdapter.AdapterItem
