/*
 * Runs one Vim key result. It first gives the undo group a fresh random key, then executes the
 * result on the editor with the action context wrapped for Vim, and finally refreshes the command
 * status bar.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.KeyProcessResult
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector
import java.util.UUID

internal class KeyHandlerVimKeyHandlerActionClosure1x1x1x1(
  private val processResult: KeyProcessResult,
  private val vimEditor: VimEditor,
  private val context: VimKeyHandlerContext,
) : () -> Unit {
  override operator fun invoke() {
    injector.fleet().undo.updateCurrentUndoGroupKeyIfNecessary(UUID.randomUUID())
    (processResult as KeyProcessResult.Executable).execute(vimEditor, FleetExecutionContext(context.actionContext))
    updateCmdStatusBarContent()
  }
}
