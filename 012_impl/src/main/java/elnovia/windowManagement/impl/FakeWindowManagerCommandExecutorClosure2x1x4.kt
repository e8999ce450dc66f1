/*
 * Queues an event onto the running loop's channel from any thread. It returns a deferred that the
 * loop completes with the handler's result once the event has been emitted.
 */
package elnovia.windowManagement.impl

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.channels.trySendBlocking
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult

internal object FakeWindowManagerCommandExecutorClosure2x1x4 : ((Event<*>) -> Deferred<EventHandlerResult?>) {
    override fun invoke(event: Event<*>): Deferred<EventHandlerResult?> {
        // The channel exists only while a loop is running.
        val events = FakeWindowManager.events ?: run {
            throw RuntimeException("Could not dispatch event: Event loop has not been started")
        }

        val deferred = CompletableDeferred<EventHandlerResult?>()
        // A failed send is logged and completes the returned deferred exceptionally.
        events.trySendBlocking(event to deferred).onFailure {
            logger.warn(it, "Could not dispatch event")
            // The failure cause may be null, so a generic exception stands in for it.
            deferred.completeExceptionally(it ?: RuntimeException("Could not dispatch event"))
        }

        return deferred
    }
}
