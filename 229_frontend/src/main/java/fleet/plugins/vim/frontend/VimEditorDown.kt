package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.command.OperatorArguments
import com.maddyhome.idea.vim.handler.VimActionHandler

import elnovia.model.CommonTrigger

/**
 * Down moves by the editor's ArrowDown action, so the caret keeps its visual column.
 */
internal class VimEditorDown : VimActionHandler.SingleExecution() {
  override val type: Command.Type = Command.Type.MOTION
  override fun execute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean {
    injector.actionExecutor.executeAction(editor, CommonTrigger.ArrowDown.id, context)
    injector.scroll.scrollCaretIntoView(editor)
    return true
  }
}
