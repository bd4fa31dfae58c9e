/*
 * Finds the operator name whose mnc text equals mcc followed by net zero-padded to two digits (net
 * 1 gives "01").
 */
package com.ixtevia.app.ext

import com.ixtevia.app.states.pages.MapPageState

fun MapPageState.CellToMap.getOperatorName(): String? {
    return mncList.find { it.mnc.toString() == mcc?.plus(String.format("%02d", net?.toInt())) }?.name
}
