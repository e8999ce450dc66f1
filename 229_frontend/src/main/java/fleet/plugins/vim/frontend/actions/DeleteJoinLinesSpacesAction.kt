/*
 * Runs the delete-type join-lines command by firing the host editor's JoinLines trigger once per
 * count, rather than editing the text itself.
 */
package fleet.plugins.vim.frontend.actions

import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.command.Argument
import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.command.OperatorArguments
import com.maddyhome.idea.vim.handler.ChangeEditorActionHandler
import fleet.plugins.vim.frontend.FleetExecutionContext
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.performAction

class DeleteJoinLinesSpacesAction : ChangeEditorActionHandler.SingleExecution() {
    override val type: Command.Type
        get() = Command.Type.DELETE

    override fun execute(
        editor: VimEditor,
        context: ExecutionContext,
        argument: Argument?,
        operatorArguments: OperatorArguments,
    ): Boolean {
        // Only a FleetExecutionContext carries the inner context that triggers are fired on; any
        // other context throws IllegalArgumentException here.
        require(context is FleetExecutionContext)
        var res = false
        // join once per count; handled if any of the joins was handled
        repeat(operatorArguments.count1) {
            // The call comes before `|| res` so short-circuiting never skips a join once res is
            // true; for example, count 3 always performs three joins.
            res = (context.context.performAction(CommonTrigger.JoinLines) == Propagate.STOP) || res
        }
        return res
    }
}
