/*
 * Pairs a run task with its run node and a suspending completion wait.
 */
package fleet.workspace.run.impl

import fleet.common.run.api.RunNodeEntity
import fleet.protocol.run.RunTask

interface RunningTask {
  val runTask: RunTask
  val runNodeEntity: RunNodeEntity
  suspend fun waitForTaskAndComplete()
}
