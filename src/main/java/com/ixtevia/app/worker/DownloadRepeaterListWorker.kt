/*
 * Runs as a WorkManager job that fetches the repeater list from the partnership service and saves
 * it to the local database. A non-null response body leads to an insert on the IO dispatcher,
 * while a missing body is turned into retry or failure based on the HTTP status.
 */
package com.ixtevia.app.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.rest.partnership_api.PartnershipIxteviaService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class DownloadRepeaterListWorker(
    val context: Context,
    private val workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        val response =
            PartnershipIxteviaService.instance.getRepeatersList()
        // A null body covers both failed HTTP calls and successful calls with no content, and both
        // fall through to the run block below.
        response.body()?.let {
            delay(2000)
            // Only the first group of repeaters is stored
            val repeaterList =
                it.data.repeaters?.map { repeater ->
                    repeater.map {
                        it.toRepeaterListEntity()
                    }
                }?.firstOrNull()

            return withContext(Dispatchers.IO) {
                try {
                    if (repeaterList != null) {
                        DbManager.dataBase.RepeaterListDAO().insertAllRepeaterList(repeaterList)
                    }

                    Result.success()
                } catch (exception: Exception) {
                    // An exception from the insert ends the job as failed, with its message in the
                    // output data under errorMsg.
                    Result.failure(workDataOf("errorMsg" to exception.localizedMessage))
                }
            }


        } ?: run {
            if (response.isSuccessful.not()) {
                // The status is checked by its first digit, so 503 retries while 404 fails as
                // Network Error.
                return if (response.code().toString().startsWith("5")) {
                    Result.retry()
                } else {
                    Result.failure(workDataOf("errorMsg" to "Network Error"))
                }
            } else {
                return Result.failure(workDataOf("errorMsg" to "Unknown Error"))
            }
        }

    }
}
