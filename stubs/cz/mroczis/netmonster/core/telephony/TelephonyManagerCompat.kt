// Stand-in for NetMonster Core (cz.mroczis.netmonster.core, not served): one SIM's telephony
// access - its TelephonyManager, its cells as ICell models (serving cells first) and its signal
// strength.
package cz.mroczis.netmonster.core.telephony

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.CellInfo
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import cz.mroczis.netmonster.core.model.cell.ICell
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

interface ITelephonyManagerCompat {
    /** This SIM's cells, registered (serving) ones first; waits at most [timeoutMs] for a fresh scan. */
    fun getCellInfo(timeoutMs: Long): List<ICell>

    fun getSignalStrength(): SignalStrength?

    fun getTelephonyManager(): TelephonyManager?
}

/** Below API 29: the cells the modem reported last. */
open class TelephonyManagerCompat14(context: Context, subscriptionId: Int) : ITelephonyManagerCompat {

    protected val telephony: TelephonyManager? =
        context.getSystemService(TelephonyManager::class.java)?.let { it.createForSubscriptionId(subscriptionId) ?: it }

    @SuppressLint("MissingPermission")
    protected open fun readCellInfo(timeoutMs: Long): List<CellInfo> = telephony?.allCellInfo.orEmpty()

    override fun getCellInfo(timeoutMs: Long): List<ICell> =
        readCellInfo(timeoutMs).sortedByDescending { it.isRegistered }.mapNotNull { it.toCell() }

    override fun getSignalStrength(): SignalStrength? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) telephony?.signalStrength else null

    override fun getTelephonyManager(): TelephonyManager? = telephony
}

/** API 29 and above: asks the modem for a fresh scan; without an answer in time, the last cells. */
@RequiresApi(Build.VERSION_CODES.Q)
class TelephonyManagerCompat29(context: Context, subscriptionId: Int) :
    TelephonyManagerCompat14(context, subscriptionId) {

    @SuppressLint("MissingPermission")
    override fun readCellInfo(timeoutMs: Long): List<CellInfo> {
        val tm = telephony ?: return emptyList()
        val done = CountDownLatch(1)
        var fresh: List<CellInfo>? = null
        tm.requestCellInfoUpdate(Runnable::run, object : TelephonyManager.CellInfoCallback() {
            override fun onCellInfo(cellInfo: MutableList<CellInfo>) {
                fresh = cellInfo
                done.countDown()
            }

            override fun onError(errorCode: Int, detail: Throwable?) = done.countDown()
        })
        done.await(timeoutMs, TimeUnit.MILLISECONDS)
        return fresh ?: super.readCellInfo(timeoutMs)
    }
}
