/*
 * Runs as a foreground service that follows the running flag of ComplexPageState. When the flag
 * turns true, it posts an ongoing notification, enters the foreground and subscribes to CellsState
 * on the computation scheduler. When the flag turns false, it drops that subscription and leaves
 * the foreground. Each CellsState emission is diffed against cellList by itemId, and only cells
 * whose itemId was not yet known are appended. All subscriptions go into disposables, which
 * onDestroy, onTaskRemoved and stopService clear.
 */
package com.ixtevia.app.services

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.ixtevia.app.StateKeyMapper
import com.ixtevia.app.states.CellsState
import com.ixtevia.app.states.models.CellEntity
import com.ixtevia.app.states.pages.ComplexPageState
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

class ComplexService : Service() {
    /**
     * Holds the current CellsState subscription, which is disposed before a new one is made and
     * when the flag turns false.
     */
    var stateSubscription: Disposable? = null
    /**
     * The same ID is used for notify and startForeground, so both refer to a single notification.
     */
    val notificationId = 5
    private val disposables = CompositeDisposable()
    /**
     * Stays null until the first CellsState emission, then accumulates every cell whose itemId was
     * new when it arrived.
     */
    private var cellList: List<CellEntity>? = null
    private val pendingCells = ArrayList<CellEntity>()

    @SuppressLint("MissingPermission")
    override fun onCreate() {
        super.onCreate()
        // Because of distinctUntilChanged, the branch below runs only when the flag changes, so
        // repeated states with the same flag neither resubscribe nor restart the foreground.
        disposables.add(ComplexPageState.store.behavior.map(StateKeyMapper).distinctUntilChanged()
            .subscribe { b ->
                if(b) {
                    stateSubscription?.dispose()
                    val notificationId = notificationId
                    val channelId =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            createNotificationChannel(this, "my_service", "My Background Service")
                        } else {
                            // If earlier version channel ID is not used
                            ""
                        }


                    val notificationBuilder = NotificationCompat.Builder(this, channelId )
                    val notification = notificationBuilder.setOngoing(true)
                        .setContentTitle("Идут замеры...")
                        .setSmallIcon(android.R.drawable.ic_lock_lock)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .build()
                    val notificationManager = NotificationManagerCompat.from(this)

                    notificationManager.notify(notificationId, notificationBuilder.build())
                    var pendingCellsGroupSize = 0;
                    // Moves the service to the foreground, using the notification built above.
                    startForeground(notificationId, notification)
                    stateSubscription = CellsState.store.behavior.observeOn(Schedulers.computation()).subscribe { s ->
                        val cells = s.list
                        // Wraps the known cells in a one-element list, so compareListsFeedResults
                        // can overwrite element 0 with only the new cells.
                        val registeredCells : ArrayList<List<CellEntity>> = arrayListOf(cellList.orEmpty())
                        compareListsFeedResults(registeredCells, listOf(cells))
                        // For example, if cellList holds itemIds 1 and 2 and the emission has 2
                        // and 3, registeredCells[0] becomes [3] and cellList becomes [1, 2, 3].
                        cellList = cellList.orEmpty() + registeredCells[0]
                        // Returns early when the emission brought no unseen itemId.
                        if (registeredCells[0].isEmpty()) return@subscribe
                        // Under the pendingCells lock, records its size, and ends this emission
                        // when the size equals the last recorded one.
                        synchronized(pendingCells) {
                            if(pendingCellsGroupSize != pendingCells.size) {
                                pendingCellsGroupSize = pendingCells.size
                            } else {
                                return@subscribe
                            }
                        }


                    }.also { disposables.add(it) }
                } else  {
                    // Stops the cell diffing, leaves the foreground and removes the notification,
                    // but leaves the flag subscription active.
                    stateSubscription?.dispose()
                    stateSubscription = null
                    stopForeground(true)
                }
            })
    }


    override fun onDestroy() {
        Log.d("DEBUG", "ComplexService:onDestroy")
        // Disposes every added subscription, including the CellsState one, which was also added
        // through also.
        disposables.clear()
        stateSubscription?.dispose()
        stopForeground(true)
        super.onDestroy()
    }


    override fun onTaskRemoved(rootIntent: Intent) {
        Log.d("DEBUG", "ComplexService:onTaskRemoved")
        disposables.clear()
        stateSubscription?.dispose()
        stopForeground(true)
        // Ends the service once the app's task is removed.
        stopSelf()
        super.onTaskRemoved(rootIntent)
    }


    override fun stopService(name: Intent?): Boolean {
        Log.d("DEBUG", "ComplexService:stopService")
        disposables.clear()
        stateSubscription?.dispose()
        stopForeground(true)
        return super.stopService(name)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(context: Context, channelId: String, channelName: String): String {
        // IMPORTANCE_NONE sets the lowest importance for this channel.
        val notificationChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE)

        notificationChannel.lightColor = Color.BLUE

        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        notificationManager.createNotificationChannel(notificationChannel)

        return channelId

    }


    /**
     * Replaces each registered list with the cells of the matching new list that it does not hold
     * yet (by itemId), so an empty result means nothing new arrived.
     */
    private fun compareListsFeedResults(registered: ArrayList<List<CellEntity>>, newLists: List<List<CellEntity>>) {
        // For each index, gathers the itemIds already registered and keeps from the new list at
        // that index only the cells with other itemIds. A missing new list yields an empty result.
        for (i in registered.indices) {
            val known = registered[i].map { it.itemId }.toSet()
            registered[i] = newLists.getOrNull(i).orEmpty().filterNot { it.itemId in known }
        }
    }

    /**
     * Returns null, so the service cannot be bound.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
