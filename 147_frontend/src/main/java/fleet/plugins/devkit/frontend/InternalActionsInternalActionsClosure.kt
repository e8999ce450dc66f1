/*
 * Action handler that throws from 100 nested calls and logs the throwable under the Action logger
 * with a 514-character message, then stops propagation.
 */
package fleet.plugins.devkit.frontend

import fleet.util.logging.KLoggers
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.Propagate
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CancellationException

// Logs an error with a long message and a deep stack trace
internal object InternalActionsInternalActionsClosure : (CoroutineScope, ActionContext) -> Propagate {
  override fun invoke(scope: CoroutineScope, context: ActionContext): Propagate {
    try {
      throwNested(100, 500)
    }
    catch (x: CancellationException) {
      // Cancellation is rethrown so that the broad Throwable catch below does not swallow
      // coroutine cancellation.
      throw x
    }
    catch (t: Throwable) {
      KLoggers.logger(Action::class).error(t, "${buildMessage(500)} logger message")
    }
    return Propagate.STOP
  }
}

/**
 * For msgLen 500, "very " repeats 100 times: 10 + 500 + 4 = 514 characters.
 */
private fun buildMessage(msgLen: Int) = "This is a " + "very ".repeat(msgLen / 5) + "long"

private fun throwNested(stackDepth: Int, msgLen: Int) {
  // Each call lowers the depth by one, so a depth of 100 builds 100 frames before the throw.
  if (stackDepth > 1) {
    throwNested(stackDepth - 1, msgLen)
    return
  }

  throw Throwable("${buildMessage(msgLen)} exception message")
}
