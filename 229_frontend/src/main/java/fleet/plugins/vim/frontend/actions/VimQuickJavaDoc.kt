/*
 * Shows quick documentation by running the action named "QuickJavaDoc" through the shared action
 * executor, as a read-only command.
 */
package fleet.plugins.vim.frontend.actions

import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.command.OperatorArguments
import com.maddyhome.idea.vim.handler.VimActionHandler

class VimQuickJavaDoc() : VimActionHandler.SingleExecution() {
    override val type: Command.Type
        get() = Command.Type.OTHER_READONLY

    override fun execute(
        editor: VimEditor,
        context: ExecutionContext,
        cmd: Command,
        operatorArguments: OperatorArguments,
    ): Boolean {
        // The caret position is saved first, so the jump list holds where the caret was before the
        // action ran.
        injector.jumpService.saveJumpLocation(editor)
        injector.actionExecutor.executeAction(editor, "QuickJavaDoc", context)
        // Success is reported whatever the executed action did.
        return true
    }
}
