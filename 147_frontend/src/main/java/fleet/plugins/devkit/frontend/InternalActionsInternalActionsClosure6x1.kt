/*
 * Logs ten errors through the Action class logger, pausing 100 ms after each.
 */
package fleet.plugins.devkit.frontend

import fleet.util.logging.KLoggers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import elnovia.model.Action

val InternalActionsInternalActionsClosure6x1: suspend CoroutineScope.() -> Unit = {
  repeat(10) {
    // it runs 0 to 9, so exceptions read 1 to 10; even indices also get a message.
    KLoggers.logger(Action::class).error(Throwable("Exception Message ${it+1}"),
                                         if (it % 2 == 0) { "Logged Message" }
                                         else { "" })
    delay(100)
  }
}
