/*
 * Maps the read-only search command onto the host editor's Find trigger and reports whether that
 * trigger took the action.
 */
package fleet.plugins.vim.frontend.actions

import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.command.OperatorArguments
import com.maddyhome.idea.vim.handler.VimActionHandler
import fleet.plugins.vim.frontend.FleetExecutionContext
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.performAction

class SearchAction : VimActionHandler.SingleExecution() {
    override val type: Command.Type
        get() = Command.Type.OTHER_READONLY

    override fun execute(
      editor: VimEditor,
      context: ExecutionContext,
      cmd: Command,
      operatorArguments: OperatorArguments,
    ): Boolean {
        // A context of any other type throws IllegalArgumentException before the trigger is fired.
        require(context is FleetExecutionContext)
        // Only a STOP answer counts as handled; any other Propagate value reports the command as
        // unhandled.
        return context.context.performAction(CommonTrigger.Find) == Propagate.STOP
    }
}
