package elnovia.windowManagement.impl

import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.extensions.UserEvent
import elnovia.windowManagement.extensions.action
import kotlinx.coroutines.CompletableDeferred

/** Runs the action of a user event; a failure goes to whoever waits for the event's result, and the loop goes on. */
internal class FakeWindowManagerCommandExecutorClosure2x1x3x4x1x1(private val deferred: CompletableDeferred<EventHandlerResult?>?) : (Event<UserEvent>) -> Unit {
  override fun invoke(event: Event<UserEvent>) {
    try {
      event.action()
    }
    catch (t: Throwable) {
      deferred?.completeExceptionally(t)
    }
  }
}
