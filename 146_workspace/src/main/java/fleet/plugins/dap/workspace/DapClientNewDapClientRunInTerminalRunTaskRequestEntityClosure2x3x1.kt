/*
 * Builds, inside a change scope, a shared run task request entity for the given run task, marked
 * visible and linked to the configuration.
 */
package fleet.plugins.dap.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunTaskConfigEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.kernel.newShared
import fleet.protocol.run.RunTask

internal class DapClientNewDapClientRunInTerminalRunTaskRequestEntityClosure2x3x1(
  private val runTask: RunTask,
  private val configuration: RunTaskConfigEntity,
) : (ChangeScope) -> RunTaskRequestEntity {
  override fun invoke(scope: ChangeScope): RunTaskRequestEntity {
    return scope.newShared(RunTaskRequestEntity::class) {
      this.runTask = this@DapClientNewDapClientRunInTerminalRunTaskRequestEntityClosure2x3x1.runTask
      this.hidden = false
      // The cast throws ClassCastException if the configuration entity is not also a
      // RunConfigEntity.
      this.runConfigEntity = configuration as RunConfigEntity
    }
  }
}
