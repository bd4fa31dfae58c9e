// Stand-in for NetMonster Core (cz.mroczis.netmonster.core, not served): one active SIM
// subscription, as SubscriptionManager lists it.
package cz.mroczis.netmonster.core.model

data class SubscribedNetwork(val subscriptionId: Int)
