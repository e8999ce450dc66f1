/*
 * Given a shared change scope, creates a visible run task request entity for the captured user,
 * task and tool output kind.
 */
package fleet.frontend.run.impl.terminal

import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.user.UserEntity
import fleet.kernel.SharedChangeScope
import fleet.protocol.run.RunTask

internal class TerminalTabEntityCreateShellTerminalEntityClosure2x5x1(private val currentUser: UserEntity, private val runTask: RunTask, private val tool: TerminalTool) : (SharedChangeScope) -> RunTaskRequestEntity {
    override fun invoke(sharedChangeScope: SharedChangeScope): RunTaskRequestEntity {
        return sharedChangeScope.new(RunTaskRequestEntity::class) {
          requestor = currentUser
          // Inside the builder a bare runTask names the new entity's own property, so the
          // qualified reference is needed to read the captured field.
          runTask = this@TerminalTabEntityCreateShellTerminalEntityClosure2x5x1.runTask
          hidden = false
          outputKind = tool.outputKind
      }
    }
}
