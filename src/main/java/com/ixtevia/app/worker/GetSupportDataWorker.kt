/*
 * Fetches the partner user's profile in the background and stores its support contacts, role and
 * name in AppPreferences. It runs only when PartnershipInterceptor holds a non-empty access token.
 * It then calls getUser, and on a body with true status writes the fields and pushes a reload flag
 * into PartnershipAuthState's store. Each outcome maps to a WorkManager result: retry only for 5xx
 * codes, and failure otherwise, usually with an "errorMsg" output.
 */
package com.ixtevia.app.worker

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.ixtevia.app.rest.partnership_api.PartnershipInterceptor
import com.ixtevia.app.rest.partnership_api.PartnershipIxteviaService
import com.ixtevia.app.rest.partnership_api.models.GetUserResponse
import com.ixtevia.app.states.PartnershipAuthState
import com.ixtevia.app.utils.AppPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import retrofit2.Response

class GetSupportDataWorker(
    private val context: Context,
    private val workerParams: WorkerParameters,
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        // The flag is set on every run, before the token check, so it stays true even when the
        // worker fails for lack of a token.
        PartnershipInterceptor.accessNeed = true
        val partnerAccessToken = PartnershipInterceptor.accessToken
        if (!partnerAccessToken.isNullOrEmpty()) {
            // ---- Фоново получаем данные об Аутсорсе.
            val partnershipServiceResponse: Response<GetUserResponse>
            try {
                partnershipServiceResponse =
                    PartnershipIxteviaService.instance.getUser()
            } catch (e: Exception) {
                Log.e(object {}.javaClass.enclosingMethod?.name, "${e.message}}")
                withContext(Dispatchers.Main) {
                    // Toast must be shown on the main thread, hence the switch from the worker's
                    // coroutine context.
                    Toast.makeText(
                        context,
                        "Ошибка получения данных с сервера. Попробуйте позже.",
                        Toast.LENGTH_SHORT
                    ).
                    show()
                }
                // The same text is returned under "errorMsg" so whoever observes the work can read
                // why it failed.
                return Result.failure(workDataOf("errorMsg" to
                        "Ошибка получения данных с сервера. Попробуйте позже."))
            }
            val partnershipResponseValue = partnershipServiceResponse.body()
            if (partnershipResponseValue != null) {
                // Suspends for two seconds before saving; cancellation of the work during this
                // wait ends doWork with CancellationException.
                delay(2000)
                return withContext(Dispatchers.IO) {
                    try {
                        if (partnershipResponseValue.status) {
                            // ---- Сохраняем данные об Аутсорсе.
                            withContext(Dispatchers.Default) {
                                // When support is null, all three contact preferences are
                                // overwritten with null rather than left at their old values.
                                AppPreferences.partnershipNumber =
                                    partnershipResponseValue.data.support?.support_phone
                                AppPreferences.partnershipWhatsAppNumber =
                                    partnershipResponseValue.data.support?.support_whatsapp
                                AppPreferences.partnershipTelegramNumber =
                                    partnershipResponseValue.data.support?.support_telegram
                                AppPreferences.partnershipRole =
                                    partnershipResponseValue.data.role
                                AppPreferences.partnershipName =
                                    partnershipResponseValue.data.name
                            }
                            // If the store has no current value, a fresh state carrying only
                            // isReloadRequired is published instead of a copy.
                            try {
                                // ---- Перезагружаем данные об авторизации. ----
                                PartnershipAuthState.store.onNext(
                                    PartnershipAuthState.store.value?.copy(
                                        isReloadRequired = true
                                    ) ?: PartnershipAuthState(isReloadRequired = true)
                                )
                            } catch (e: Exception) {
                                return@withContext Result.failure(
                                    workDataOf(
                                        "errorMsg" to e.localizedMessage
                                    )
                                )
                            }
                            return@withContext Result.success()
                        }
                        // Reached when status is false: failure with no output data, unlike the
                        // other failure paths.
                        return@withContext Result.failure()
                    } catch (e: Exception) {
                        // Catches errors thrown while writing preferences, since the inner catch
                        // covers only the store update.
                        return@withContext Result.failure(
                            workDataOf(
                                "errorMsg" to e.localizedMessage
                            )
                        )
                    }
                }
            } else {
                // A null body with a 2xx code is treated as unknown. Otherwise the code's first
                // digit decides: 503 gives "503", which starts with "5", so the work is retried,
                // while 404 gives failure with "Network Error".
                return if (partnershipServiceResponse.isSuccessful) {
                    Result.failure(
                        workDataOf(
                            "errorMsg" to "Unknown Error"
                        )
                    )
                } else
                    if (partnershipServiceResponse.code().toString()
                            .startsWith("5")
                    ) Result.retry()
                    else Result.failure(
                        workDataOf(
                            "errorMsg" to "Network Error"
                        )
                    )
            }
        } else {
            return Result.failure(
                workDataOf(
                    "errorMsg" to "You don't have access token."
                )
            )
        }
    }
}
