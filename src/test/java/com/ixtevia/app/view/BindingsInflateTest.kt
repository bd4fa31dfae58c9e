/*
 * Inflates every generated ViewBinding class with the full App running, and checks that each root
 * and each public binding field is non-null. The binding classes are found by listing the compiled
 * databinding package on the test classpath, so the expected count of 103 must change whenever a
 * layout is added or removed. Layouts that fail only because a fragment class they name is missing
 * are collected and reported together. Any other failure stops the test at that binding.
 */
package com.ixtevia.app.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.ixtevia.app.App
import com.ixtevia.app.rest.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.lang.reflect.InvocationTargetException

/** With the whole App (and the stand-in server behind it): the screens the layouts name need it. */
@RunWith(RobolectricTestRunner::class)
class BindingsInflateTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            // Started once for the whole class, before App builds its REST clients.
            StandIn.server
        }
    }

    @After
    fun tearDown() = (RuntimeEnvironment.getApplication() as App).onTerminate()

    private fun bindingClasses(): List<Class<*>> {
        // This works only while the compiled classes are a directory on disk; a jar URI would not
        // convert to a File.
        val dir = File(javaClass.classLoader!!.getResource("com/ixtevia/app/databinding")!!.toURI())
        return dir.list()!!.filter { it.endsWith("Binding.class") }.sorted()
            .map { Class.forName("com.ixtevia.app.databinding." + it.removeSuffix(".class")) }
    }

    /** Every layout inflates through its binding, which finds each view it names with its type. */
    @Test
    fun everyLayoutInflatesThroughItsBinding() {
        val activity = ThemedActivity.start()
        val inflater = LayoutInflater.from(activity)
        val classes = bindingClasses()
        assertEquals(103, classes.size)
        val waiting = mutableListOf<String>()
        for (cls in classes) {
            val parent = FrameLayout(activity)
            val binding = try {
                // The three-argument inflate (inflater, parent, attachToParent = false) is used
                // when present. Bindings of merge layouts offer only (inflater, parent), so they
                // use that instead.
                cls.methods.firstOrNull { it.name == "inflate" && it.parameterCount == 3 }
                    ?.invoke(null, inflater, parent, false)
                    ?: cls.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java)
                        .invoke(null, inflater, parent)
            } catch (e: InvocationTargetException) {
                // A fragment a FragmentContainerView names that is not in the build yet
                if (generateSequence<Throwable>(e) { it.cause }.any {
                        it is ClassNotFoundException && "com.ixtevia.app.view.fragment" in it.message.orEmpty()
                    }) {
                    waiting += cls.simpleName
                    continue
                }
                // Any other failure aborts with the binding's name and the exception that
                // inflation actually threw.
                throw AssertionError(cls.simpleName, e.targetException)
            }
            binding as ViewBinding
            assertNotNull(cls.simpleName, binding.root)
            // cls.fields lists only public fields, which are the views the binding names. A null
            // field means the layout did not provide that view.
            cls.fields.forEach { assertNotNull(cls.simpleName + "." + it.name, it.get(binding)) }
        }
        assertTrue(waiting.toString(), waiting.isEmpty())
    }
}
