/*
 * Counts live references to the shared CefApp in one atomic counter. createSubscription increments
 * it, and release decrements it. The disposal job asserts that the count is zero before disposing.
 */
package fleet.plugins.jcef.dock

import java.util.concurrent.atomic.AtomicInteger

import org.cef.CefApp

internal object JcefApplicationManager {

    fun createSubscription(instance: CefApp): JcefApplication {
        subscriptions.incrementAndGet()
        return object : JcefApplication {
            override fun instance(): CefApp = instance

            override fun release() {
                val count = subscriptions.decrementAndGet()
                if (count > 0) return
                // Releasing one handle twice, or releasing more handles than were created, makes
                // the count negative and throws here.
                check(count == 0) { "All subscriptions should be released at this point (count=$count)" }
            }
        }
    }

    private val subscriptions = AtomicInteger(0)

    fun assertAllSubscriptionsAreReleased() {
        val count = subscriptions.get()
        check(count == 0) { "There should be no unreleased subscriptions (count=$count)" }
    }
}
