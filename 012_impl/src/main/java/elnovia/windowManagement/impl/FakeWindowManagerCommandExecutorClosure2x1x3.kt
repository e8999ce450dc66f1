/*
 * Runs the fake window manager's event loop on the calling thread and blocks until the event
 * channel is closed. It claims the single event-handler slot and the dispatch thread, then creates
 * an unbounded channel of event and deferred pairs. Inside runBlocking it registers the window
 * manager, queues an empty open-files request and emits a started event. It then drains the
 * channel, emitting each event and completing its deferred with the result. The finally block
 * clears the thread-local, the thread, the channel and the handler so that a later run can claim
 * them again.
 */
package elnovia.windowManagement.impl

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.UiDispatcherFactory
import elnovia.windowManagement.api.letIfIs
import elnovia.windowManagement.api.windowManagerThreadLocal
import elnovia.windowManagement.extensions.UserEvent
import elnovia.windowManagement.extensions.eventLoopStarted
import elnovia.windowManagement.extensions.eventsCleared
import elnovia.windowManagement.extensions.openFilesRequest

internal object FakeWindowManagerCommandExecutorClosure2x1x3: (((Event<*>) -> EventHandlerResult) -> Unit) {
    override fun invoke(eventHandler: (Event<*>) -> EventHandlerResult) {
        // The check runs before the try, so a second concurrent call fails here without disturbing
        // the running loop's state.
        if(!FakeWindowManager.eventHandlerReference.compareAndSet(null, eventHandler)) {
            error("Cannot have more than one event loop running at the same time")
        }

        FakeWindowManager.currentDispatchThread.getAndSet(Thread.currentThread())?.let {
            error("Event loop already running on $it; this is ${Thread.currentThread()}")
        }

        // With this capacity, senders using trySendBlocking never wait while the channel is open.
        FakeWindowManager.events = Channel(
            capacity = Int.MAX_VALUE,
            onUndeliveredElement = FakeWindowManagerCommandExecutorClosure2x1x3x3
        )

        try {
            runBlocking {
                windowManagerThreadLocal.set(FakeWindowManager)
                UiDispatcherFactory.setWindowManager(FakeWindowManager)
                // Queued before anything else, so this request is handled ahead of all events sent
                // later.
                FakeWindowManager.events?.send(
                    (openFilesRequest(emptyList()) to CompletableDeferred())
                )

                // Emitted directly rather than queued, so handlers see it before the queued
                // open-files request.
                FakeWindowManager.emitEvent(eventLoopStarted())
                FakeWindowManager.events?.consumeEach { (event, deferred) ->
                    if (deferred?.isCancelled != true) {
                        if (event.isOfType(UserEvent)) {
                            event.letIfIs(UserEvent, FakeWindowManagerCommandExecutorClosure2x1x3x4x1x1(deferred))
                        }

                        val result = FakeWindowManager.emitEvent(event)
                        deferred?.complete(result)
                    }

                    // Notify once the queue has been drained
                    if(FakeWindowManager.events?.isEmpty == true) {
                        FakeWindowManager.emitEvent(eventsCleared())
                    }
                }
            }
        } finally {
            // Fails if another window manager replaced this thread's entry while the loop ran.
            windowManagerThreadLocal.get().let {
                check(it == FakeWindowManager) {
                    "A different WindowManager was set up on this thread: $it; this is $FakeWindowManager"
                }
            }
            windowManagerThreadLocal.remove()

            FakeWindowManager.currentDispatchThread.set(null)
            FakeWindowManager.events?.close()

            if(!FakeWindowManager.eventHandlerReference.compareAndSet(eventHandler, null)) {
                error("EventHandler was replaced while event loop was running")
            }
        }
    }
}
