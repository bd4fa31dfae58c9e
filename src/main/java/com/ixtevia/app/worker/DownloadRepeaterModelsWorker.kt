/*
 * Runs as a WorkManager job that downloads repeater models from the register service and inserts
 * them into the local database on the IO dispatcher. A missing body is mapped from the HTTP
 * status: 5xx retries, and other cases fail with a message under errorMsg.
 */
package com.ixtevia.app.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.rest.RepeaterRegisterService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class DownloadRepeaterModelsWorker(
    val context: Context,
    private val workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        val response =
            RepeaterRegisterService.getInstance().getRepeatersModel()

        val body = response.body()
        if (body != null) {
            delay(2000)
            // Every item in results is converted, so an empty results list still reaches the
            // insert.
            val list = body.results.map { it.toRepeaterModelEntity() }

            return withContext(Dispatchers.IO) {
                try {
                    DbManager.dataBase.repeaterModelDao().insertAllRepeaterModels(list)

                    Result.success()
                } catch (exception: Exception) {
                    // Insert errors fail the job instead of retrying it.
                    Result.failure(workDataOf("errorMsg" to exception.localizedMessage))
                }
            }

        } else {
            if (response.isSuccessful.not()) {
                // For example, code 500 becomes "500" and retries.
                return if (response.code().toString().startsWith("5")) {
                    Result.retry()
                } else {
                    Result.failure(workDataOf("errorMsg" to "Network Error"))
                }
            } else {
                // Reached when the call succeeded but returned no body.
                return Result.failure(workDataOf("errorMsg" to "Unknown Error"))
            }
        }
    }
}
