package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.command.OperatorArguments
import com.maddyhome.idea.vim.handler.VimActionHandler

import elnovia.model.CommonTrigger

/**
 * Tab is typed by the editor's Tab action, so indentation follows the editor's settings.
 */
internal class VimEditorTab : VimActionHandler.SingleExecution() {
  override val type: Command.Type = Command.Type.INSERT
  override fun execute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean {
    injector.actionExecutor.executeAction(editor, CommonTrigger.Tab.id, context)
    injector.scroll.scrollCaretIntoView(editor)
    return true
  }
}
