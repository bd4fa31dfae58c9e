/*
 * Drives RouteHandler through EventBus and checks the fragment stack it keeps in
 * RouteState.mainStore. Each test starts from a stack holding only LiteFragment and sends route
 * events. The handler applies events on its own coroutine scope, so each step polls the store
 * until the expected list of fragment classes appears.
 */
package com.ixtevia.app.handlers

import android.os.Bundle
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.states.RouteState
import com.ixtevia.app.view.fragment.BaseFragment
import com.ixtevia.app.view.fragment.LiteFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RouteHandlerTest {
    /**
     * A and B are empty BaseFragment subclasses whose classes serve as distinct route targets.
     */
    class A : BaseFragment()
    class B : BaseFragment()

    /**
     * SupervisorJob keeps one failed child from cancelling the others on the scope the handler
     * runs on.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Before
    fun setUp() {
        /**
         * Seeding the store before connecting gives every test the same one-entry root stack.
         */
        RouteState.mainStore.onNext(RouteState(listOf(LiteFragment.routeParams())))
        RouteHandler(scope).connect()
    }

    @After
    fun tearDown() = scope.cancel()

    /**
     * Maps the current stack to fragment classes; the non-null assertion relies on the store
     * seeded in setUp.
     */
    private fun stack() = RouteState.mainStore.value!!.stack.map { it.fragment }

    /** Sends [event] and waits until the main stack has [expected] fragments. */
    private fun route(event: RouteEvent, expected: List<Class<out BaseFragment>>) {
        EventBus.send(event)
        // At most 300 sleeps of 10 ms, about 3 s, before the assertion below reports the mismatch;
        // once the stack matches, the remaining rounds do not sleep.
        repeat(300) { if (stack() != expected) Thread.sleep(10) }
        assertEquals(expected, stack())
    }

    @Test
    fun addReplaceAndBackKeepTheRoot() {
        val lite = LiteFragment::class.java
        route(RouteEvent.Add(RouteEvent.RouteParams(A::class.java)), listOf(lite, A::class.java))
        route(RouteEvent.Replace(RouteEvent.RouteParams(B::class.java)), listOf(lite, B::class.java))
        route(RouteEvent.Back(), listOf(lite))
        EventBus.send(RouteEvent.Back())
        // a later Add shows the Back before it left the root in place
        route(RouteEvent.Add(RouteEvent.RouteParams(A::class.java)), listOf(lite, A::class.java))
    }

    @Test
    fun replaceStackSwapsTheWholeStackWithItsArguments() {
        val args = Bundle().apply { putLong("sessionId", 7) }
        route(
            RouteEvent.ReplaceStack(listOf(RouteEvent.RouteParams(A::class.java), RouteEvent.RouteParams(B::class.java, args))),
            listOf(A::class.java, B::class.java),
        )
        assertEquals(7L, RouteState.mainStore.value!!.stack[1].arguments.getLong("sessionId"))
        // Replace swaps only the top entry, so [A, B] becomes [A, A] and the arguments of B go
        // with it.
        route(RouteEvent.Replace(RouteEvent.RouteParams(A::class.java)), listOf(A::class.java, A::class.java))
    }
}
