/*
 * A change-scope callback that creates one shared RunTaskRequestEntity, not hidden, holding the
 * given run task with its location set to the given project root.
 */
package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.withLocation
import fleet.kernel.newShared
import fleet.protocol.run.RunTask

internal class ExternalRunTaskCollectExecutionTasksClosure2x1x1x1(
  private val runTask: RunTask,
  private val rootEntity: SharedProjectRootEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.newShared(RunTaskRequestEntity::class) {
      // The qualified this is needed because inside the builder the entity's own runTask property
      // shadows the constructor field.
      this.runTask = this@ExternalRunTaskCollectExecutionTasksClosure2x1x1x1.runTask.withLocation(rootEntity)
      this.hidden = false
    }
  }
}
