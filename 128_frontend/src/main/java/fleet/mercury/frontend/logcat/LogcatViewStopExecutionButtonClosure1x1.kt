package fleet.mercury.frontend.logcat

import fleet.common.run.api.RunNodeEntity
import fleet.compose.foundation.FocusDataContext
import fleet.frontend.run.api.runNodeFromUniqueContext

/**
 * Exposes the run node to focus data so that run actions can find it.
 */
internal class LogcatViewStopExecutionButtonClosure1x1(
  private val runNodeEntity: RunNodeEntity,
) : (FocusDataContext) -> Unit {
  override fun invoke(context: FocusDataContext) {
    // Run actions that look up runNodeFromUniqueContext in focus data will find this node.
    context.put(runNodeFromUniqueContext, runNodeEntity)
  }
}
