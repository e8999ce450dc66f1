/*
 * Schedules an action to run on the event loop by wrapping it in a user event with no deferred.
 * The caller gets no result, and a failed send is only logged.
 */
package elnovia.windowManagement.impl

import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.channels.trySendBlocking
import elnovia.windowManagement.extensions.userEvent

internal object FakeWindowManagerCommandExecutorClosure2x1x5 : ((() -> Unit) -> Unit) {
    override fun invoke(action: () -> Unit) {
        val events = FakeWindowManager.events ?: run {
            throw RuntimeException("Could not schedule invocation: Event loop has not been started")
        }

        events.trySendBlocking(userEvent(0L, action) to null).onFailure {
            logger.warn(it, "Could not schedule invocation")
        }
    }
}
