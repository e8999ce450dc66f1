/*
 * Handle for a sequential run node that suspends until the node's status is terminal.
 */
package fleet.workspace.run.impl

import fleet.common.run.api.SequentialRunNodeEntity
import fleet.kernel.waitFor
import fleet.protocol.run.RunTask

class SequentialRunningTask(override val runTask: RunTask,
                            override val runNodeEntity: SequentialRunNodeEntity) : RunningTask {
  override suspend fun waitForTaskAndComplete() {
    // The guards skip building the debug messages when debug logging is off.
    if (logger.isDebugEnabled) {
      logger.debug("Waiting for ${runNodeEntity.title}")
    }
    waitFor { runNodeEntity.status.terminal }
    if (logger.isDebugEnabled) {
      logger.debug("${runNodeEntity.title} has been finished with ${runNodeEntity.status}")
    }
  }
}
