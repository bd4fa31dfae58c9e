/*
 * Checks EventBus delivery through handlers built on EventHandler. connect registers a handler and
 * disconnect removes it. send fans an event out to every connected handler. sendAwait suspends
 * until an answer carrying the event's uuid comes back, either Success or Error. Handlers run on
 * an IO scope that is cancelled after each test. Results are polled from the test thread, with the
 * Robolectric main looper idled between polls so that any work posted to the main thread can run.
 */
package com.ixtevia.app.core

import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The plain Application means the app's own Application class and its startup work are not created
 * for these tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EventBusTest {
    /**
     * SupervisorJob keeps one failing child, such as the throwing handler in the last test, from
     * cancelling the scope for the rest. Dispatchers.IO runs the handlers off the test thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * fail chooses whether the handler's block throws, so one event type covers both the Success
     * and the Error answer.
     */
    class Ping(val fail: Boolean) : EventBus.Event.EventWithResult()
    class Note : EventBus.Event()

    /** Answers each [Ping] the way the app's handlers do, through runWithResult. */
    private class PingHandler(scope: CoroutineScope) : EventHandler(scope) {
        // The list is written from IO threads and read by the test thread, so a copy-on-write list
        // keeps those reads consistent without locking.
        val seen = CopyOnWriteArrayList<EventBus.Event>()
        override suspend fun handlerEvent(event: EventBus.Event) {
            seen.add(event)
            // The test below expects runWithResult to answer with Success when the block returns
            // and with Error holding the thrown exception when it throws.
            if (event is Ping) event.runWithResult { if (event.fail) throw IllegalStateException("no") }
        }
    }

    @After
    fun tearDown() = scope.cancel()

    /**
     * Polls up to 500 times with 10 ms sleeps, about 5 s in all, and idles the main looper before
     * each check.
     */
    private fun <T> awaitOnMain(deferred: Deferred<T>): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (deferred.isCompleted) return deferred.getCompleted()
            Thread.sleep(10)
        }
        fail("no result")
        // fail always throws, but its Kotlin type is Unit, so this throw gives the function a
        // T-typed ending.
        throw AssertionError()
    }

    @Test
    fun sendReachesEveryConnectedHandler() {
        val first = PingHandler(scope).connect() as PingHandler
        val second = PingHandler(scope).connect() as PingHandler
        val note = Note()
        EventBus.send(note)
        // Waits at most 200 × 10 ms = 2 s, stopping early once both handlers have seen something.
        repeat(200) { if (first.seen.isEmpty() || second.seen.isEmpty()) Thread.sleep(10) }
        assertEquals(listOf(note), first.seen.filterIsInstance<Note>())
        assertEquals(listOf(note), second.seen.filterIsInstance<Note>())
        first.disconnect()
        EventBus.send(Note())
        // An absence cannot be polled for, so a fixed 100 ms pause bounds how long a late delivery
        // to the disconnected handler would go unnoticed.
        Thread.sleep(100)
        // Still one Note: the second send reached only the handler that stayed connected.
        assertEquals(1, first.seen.filterIsInstance<Note>().size)
        second.disconnect()
    }

    @Test
    fun sendAwaitAnswersSuccessAndErrorByTheEventsId() {
        val handler = PingHandler(scope).connect()
        val ok = Ping(fail = false)
        // sendAwait suspends, so it runs in async on the IO scope while the test thread polls the
        // Deferred.
        val success = awaitOnMain(scope.async { EventBus.sendAwait(ok) })
        assertTrue(success is EventBus.Event.EventWithResult.Success<*>)
        assertEquals(ok.uuid, success.uuid)
        // The Success keeps a reference to the very event it answers, not a copy.
        assertSame(ok, (success as EventBus.Event.EventWithResult.Success<*>).parent)

        val bad = Ping(fail = true)
        val error = awaitOnMain(scope.async { EventBus.sendAwait(bad) })
        assertTrue(error is EventBus.Event.Error)
        assertEquals(bad.uuid, error.uuid)
        try {
            // checkError rethrows the stored throwable unchanged, so both its type and its message
            // survive.
            error.checkError()
            fail("checkError must rethrow")
        } catch (e: IllegalStateException) {
            assertEquals("no", e.message)
        }
        handler.disconnect()
    }

    @Test
    fun aFailingHandlerAnswersWithAnErrorForItsEvent() {
        // This handler throws outside runWithResult. The test shows that such a failure still
        // reaches sendAwait as an Error carrying that exception.
        val handler = object : EventHandler(scope) {
            override suspend fun handlerEvent(event: EventBus.Event) {
                if (event is Ping) throw IllegalArgumentException("broken")
            }
        }.connect()
        val ping = Ping(fail = false)
        val result = awaitOnMain(scope.async { EventBus.sendAwait(ping) })
        assertTrue(result is EventBus.Event.Error)
        assertEquals("broken", (result as EventBus.Event.Error).throwable.message)
        handler.disconnect()
    }
}
