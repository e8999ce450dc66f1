/*
 * Handles a vim backspace command by running the editor's delete-backward action, then scrolling
 * so the caret stays in view.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.command.OperatorArguments
import com.maddyhome.idea.vim.handler.VimActionHandler

import elnovia.model.CommonTrigger

internal class VimEditorBackSpace : VimActionHandler.SingleExecution() {
  override val type: Command.Type = Command.Type.DELETE
  override fun execute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean {
    injector.actionExecutor.executeAction(editor, CommonTrigger.DeleteBackward.id, context)
    // Scrolling runs after the deletion so the view follows the caret's new position.
    injector.scroll.scrollCaretIntoView(editor)
    // Returns true whatever the action's outcome.
    return true
  }
}
