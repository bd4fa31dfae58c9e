package com.ixtevia.app.states.models

import com.ixtevia.app.core.MultiTypeAdapter
import java.io.Serializable

/**
 * This interface describes cell such as Nr, Lte, Wcdma, Gsm.
 * Serializable as part of the stations a map dialog keeps in its arguments.
 */
interface CellEntity : MultiTypeAdapter.AdapterItem, Serializable {
	val lastActualTime: Long
	val cid: Long?
	val lactac: Int?
	val mnc: String?
	val mcc: String?
	val operatorName: String?
	val dbm: Int?
	val asuLevel: Int?
	val x_rfcn: Int?
	val simNumber: Int?
	val isDuringTheCall: Boolean?
	val isCarrierAggregate: Boolean?
	val bandwidth: Int?
	val isActive: Boolean
	/**
	 * isActual and isActive are separate flags, each set through iCopy.
	 */
	val isActual: Boolean

	/**
	 * Derived from the concrete cell type rather than stored.
	 */
	val formatType: String
		get () = when (this) {
			is NrCellEntity -> "5G"
			is LteCellEntity -> "4G"
			is WcdmaCellEntity -> "3G"
			is GsmCellEntity -> "2G"
			// any other cell type is reported as 2G
			else -> "2G"
		}

	/**
	 * Returns a copy with the given flags, keeping the cell type and other fields.
	 */
	fun iCopy(isActual: Boolean, isActive: Boolean): CellEntity
}
