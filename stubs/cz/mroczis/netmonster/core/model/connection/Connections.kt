// Stand-in for NetMonster Core (cz.mroczis.netmonster.core, not served): how a SIM is connected to
// a cell, from android.telephony.CellInfo.isRegistered.
package cz.mroczis.netmonster.core.model.connection

/**
 * This stub has only these two kinds, chosen by isRegistered, while NetMonster Core also has
 * SecondaryConnection for carrier-aggregated cells.
 */
sealed interface IConnection

/** The SIM is registered on this cell (its serving cell). */
class PrimaryConnection : IConnection

/** A cell the SIM sees but is not registered on (a neighbour). */
class NoneConnection : IConnection
