// Stand-in for NetMonster Core (cz.mroczis.netmonster.core, not served): the active SIM
// subscriptions, read from SubscriptionManager.
package cz.mroczis.netmonster.core.subscription

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.SubscriptionManager
import cz.mroczis.netmonster.core.model.SubscribedNetwork

class SubscriptionManagerCompat(private val context: Context) {

    /** Active SIMs in slot order; empty when the platform lists none (or READ_PHONE_STATE is missing). */
    @SuppressLint("MissingPermission")
    fun getActiveSubscriptions(): List<SubscribedNetwork> {
        val manager = context.getSystemService(SubscriptionManager::class.java) ?: return emptyList()
        return manager.activeSubscriptionInfoList.orEmpty()
            .sortedBy { it.simSlotIndex }
            .map { SubscribedNetwork(it.subscriptionId) }
    }
}
