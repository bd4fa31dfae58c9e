// Stand-in for NetMonster Core (cz.mroczis.netmonster.core, not served): the PLMN (country and
// network code) of a cell, as read from android.telephony.
package cz.mroczis.netmonster.core.model

data class Network(val mcc: String, val mnc: String) {
    companion object {
        /** Null when the platform gives no code (neighbour cells often have none). */
        internal fun of(mcc: String?, mnc: String?): Network? =
            if (mcc.isNullOrEmpty() || mnc.isNullOrEmpty()) null else Network(mcc, mnc)
    }
}
