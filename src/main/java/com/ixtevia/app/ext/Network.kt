/*
 * Joins a network's mcc and mnc into one integer code.
 */
package com.ixtevia.app.ext

import cz.mroczis.netmonster.core.model.Network

val Network.mccMnc: Int
    get() =
        "$mcc$mnc".toInt()
