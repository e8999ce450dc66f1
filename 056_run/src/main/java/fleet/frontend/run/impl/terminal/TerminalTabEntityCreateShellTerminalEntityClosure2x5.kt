/*
 * Change callback creating a shared run task request for the task, owned by the current user,
 * visible, and using the tool's output kind.
 */
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.run.api.RunTaskRequestEntity
import fleet.frontend.user.currentUser
import fleet.kernel.shared
import fleet.protocol.run.RunTask

internal class TerminalTabEntityCreateShellTerminalEntityClosure2x5(
  private val runTask: RunTask,
  private val tool: TerminalTool,
) : (ChangeScope) -> RunTaskRequestEntity {

  override fun invoke(scope: ChangeScope): RunTaskRequestEntity {
    val currentUser = currentUser()
    // Created in the shared scope; the new entity is what invoke returns.
    return scope.shared {
      new(RunTaskRequestEntity) {
        it[RunTaskRequestEntity.requestorAttr] = currentUser
        it[RunTaskRequestEntity.runTaskAttr] = runTask
        it[RunTaskRequestEntity.isHiddenAttr] = false
        it[RunTaskRequestEntity.outputKindAttr] = tool.outputKind
      }
    }
  }
}
