package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult

/** Sends the windows' events to the handler from now on, as the manager's event loop; a second loop is refused. */
internal object AwtSkikoWindowManagerCommandExecutorClosure2x1x1x3 : ((Event<*>) -> EventHandlerResult) -> Unit {
  override fun invoke(handler: (Event<*>) -> EventHandlerResult) {
    AwtSkikoWindowManager.runEventLoop(handler)
  }
}
