/*
 * Runs the download workers' doWork() directly under Robolectric and checks what they leave in the
 * database and in AppPreferences. Each worker gets its WorkerParameters from params(). Before
 * every test, setUp reads StandIn.server and puts a database newly built by buildDataBase into
 * DbManager.dataBase. The support-data test depends on call order: the partner worker first fails
 * with no access token, then succeeds once PartnershipRepository().auth has run.
 */
package com.ixtevia.app.worker

import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.common.util.concurrent.Futures
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.database.buildDataBase
import com.ixtevia.app.repository.PartnershipRepository
import com.ixtevia.app.rest.StandIn
import com.ixtevia.app.rest.partnership_api.PartnershipInterceptor
import com.ixtevia.app.states.PartnershipAuthState
import com.ixtevia.app.utils.AppPreferences
import java.util.UUID
import java.util.concurrent.Executor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Each worker's doWork() against the stand-in server, as WorkManager would run it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WorkersTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun params(): WorkerParameters {
        // Runs each task at once on the calling thread, so the workers' executors add no threads
        // to the test.
        val direct = Executor { it.run() }
        return WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, direct,
            Dispatchers.Default, WorkManagerTaskExecutor(direct),
            object : WorkerFactory() {
                // Returns null because the tests build workers with their constructors and never
                // through the factory.
                override fun createWorker(c: android.content.Context, n: String, p: WorkerParameters) = null
            },
            { _, _, _ -> Futures.immediateVoidFuture() }, { _, _, _ -> Futures.immediateVoidFuture() },
        )
    }

    @Before
    fun setUp() {
        StandIn.server
        DbManager.dataBase = buildDataBase(context)
    }

    @Test
    fun repeaterModelsAreStored() = runBlocking {
        assertEquals(Result.success(), DownloadRepeaterModelsWorker(context, params()).doWork())
        assertEquals(listOf("RM-900", "RM-1826"), DbManager.dataBase.repeaterModelDao().getAllRepeatersModel().map { it.model })
    }

    @Test
    fun repeaterListAndSupportContactsAreStored() = runBlocking {
        AppPreferences.setup(context)
        assertEquals(Result.success(), DownloadRepeaterListWorker(context, params()).doWork())
        val list = DbManager.dataBase.RepeaterListDAO().repeaterList()
        assertEquals(listOf(1, 2), list.map { it.id })
        // The expected value is a Short because assertEquals compares boxed values, and an Int 3
        // does not equal a Short 3.
        assertEquals(3.toShort(), list[0].countryHouse1)
        assertEquals(Result.success(), GetDefaultSupportDataWorker(context, params()).doWork())
        assertEquals("+78005550000", AppPreferences.defaultIxteviaNumber)

        // The partner's own contacts need his token: none, no request.
        PartnershipInterceptor.accessToken = null
        // Equality of a failure Result also compares its output Data, so the errorMsg text has to
        // match exactly.
        assertEquals(Result.failure(Data.Builder().putString("errorMsg", "You don't have access token.").build()),
            GetSupportDataWorker(context, params()).doWork())
        PartnershipRepository().auth(phone = "+7 (900) 111-22-33")
        assertEquals(Result.success(), GetSupportDataWorker(context, params()).doWork())
        assertEquals(listOf("+79001112200", "@dealer_support", "5", "Иван Петров"), with(AppPreferences) {
            listOf(partnershipNumber, partnershipTelegramNumber, partnershipRole, partnershipName)
        })
        // A null store value gives null here, which fails against true.
        assertEquals(true, PartnershipAuthState.store.value?.isReloadRequired)
    }
}
