package elnovia.windowManagement.impl

import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import kotlinx.coroutines.CompletableDeferred

/** An event left in the queue when the loop ends is never handled: whoever waits for its result is cancelled. */
internal object FakeWindowManagerCommandExecutorClosure2x1x3x3 : (Pair<Event<*>, CompletableDeferred<EventHandlerResult?>?>) -> Unit {
  override fun invoke(element: Pair<Event<*>, CompletableDeferred<EventHandlerResult?>?>) {
    element.second?.cancel()
  }
}
