/*
 * Builds the factory that, inside a change, creates a shared RunNodeEntity marked RUNNING and
 * titled from the run task.
 */
package fleet.plugins.javacript.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.kernel.newShared
import fleet.protocol.run.RunTask

internal class NodeAttachLauncherLaunchEntityClosure2x1(
  private val runTask: RunTask
) : (ChangeScope) -> RunNodeEntity {
  override fun invoke(changeScope: ChangeScope): RunNodeEntity {
    // The new entity is returned as the change result.
    return changeScope.newShared(RunNodeEntity::class) {
      status = RunNodeStatus.RUNNING
      title = runTask.title
    }
  }
}
