/*
 * Checks that TracingComponentRegistrar.processRegistrar swaps each named Firebase component for a
 * new one. That component keeps the same name and value, and its factory runs inside a trace
 * section named after it. Unnamed components are returned as the very same instance.
 */
package app.tracing

import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowTrace

@RunWith(RobolectricTestRunner::class)
class TracingComponentRegistrarTest {

    @Test
    fun namedComponentsAreWrappedInATraceSectionAndUnnamedOnesLeftAsTheyAre() {
        val named = Component.builder(String::class.java).name("greeting").factory { "hello" }.build()
        val unnamed = Component.builder(CharSequence::class.java).factory { "plain" }.build()

        val out = TracingComponentRegistrar().processRegistrar(ComponentRegistrar { listOf(named, unnamed) })

        assertNotSame(named, out[0])
        assertEquals("greeting", out[0].name)
        // The test factory ignores its container, so null is enough. Calling it records the
        // "greeting" section that ShadowTrace is checked for next.
        assertEquals("hello", out[0].factory.create(null))
        assertTrue(ShadowTrace.getPreviousSections().contains("greeting"))
        assertSame(unnamed, out[1])
    }
}
