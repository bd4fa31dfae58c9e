/*
 * Fetches default support contacts from the partnership API in a background WorkManager job and
 * saves the phone, WhatsApp and Telegram values to AppPreferences. If the request throws, a toast
 * is shown and the job fails. If a body arrives, it is saved after a two-second pause. Otherwise
 * the HTTP status decides between retry and failure.
 */
package com.ixtevia.app.worker

import android.content.Context
import android.widget.Toast
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.ixtevia.app.rest.partnership_api.PartnershipIxteviaService
import com.ixtevia.app.utils.AppPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class GetDefaultSupportDataWorker(
    private val context: Context,
    private val workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {
    override suspend fun doWork(): Result {
        val response = try {
            PartnershipIxteviaService.instance.getDefaultSupportData()
        }catch (e: Exception){
            // A toast must be shown on the main thread, but doWork runs off it.
            withContext(Dispatchers.Main){
                Toast.makeText(context, "Ошибка получения данных с сервера. Попробуйте позже.", Toast.LENGTH_SHORT).show()
            }
            return Result.failure(workDataOf("errorMsg" to "Ошибка получения данных с сервера. Попробуйте позже."))
        }

        response.body()?.let { support ->
            delay(2000)
            // The three preferences are written on the IO dispatcher. An exception while reading
            // the nested fields becomes a failure carrying its message.
            return withContext(Dispatchers.IO) {
                try {
                    AppPreferences.defaultIxteviaNumber =
                        support.data.support.support_phone
                    AppPreferences.defaultIxteviaWhatsApp =
                        support.data.support.support_whatsapp
                    AppPreferences.defaultIxteviaTelegram =
                        support.data.support.support_telegram
                    Result.success()
                } catch (e: Exception) {
                    Result.failure(workDataOf("errorMsg" to e.localizedMessage))
                }
            }
        }

        // This is reached only when the body is null. A successful response without a body counts
        // as an unknown error.
        return if(!response.isSuccessful){
            // Server errors (5xx) are retried
            if(response.code().toString().startsWith("5")){
                Result.retry()
            }else{
                Result.failure(workDataOf("errorMsg" to "Network Error"))
            }
        }else{
            Result.failure(workDataOf("errorMsg" to "Unknown Error"))
        }
    }

}
