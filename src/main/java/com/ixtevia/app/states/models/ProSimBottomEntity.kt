/*
 * An adapter list item keyed by SIM number, giving one id per slot.
 */
package com.ixtevia.app.states.models

import com.ixtevia.app.core.MultiTypeAdapter

data class ProSimBottomEntity(val simNumber:Int):MultiTypeAdapter.AdapterItem {
    override val itemId: Long get() {
        return simNumber.toLong()
    }
}
