/*
 * Gives the Vim engine application services that run everything at once on the calling thread.
 * Read, write and deferred actions are invoked immediately, with no locking or queueing. Read and
 * write commands first pass their group id to the Fleet undo component and then run. Each
 * environment query returns a fixed answer, and the main-thread check is always true.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.VimApplicationBase
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector
import javax.swing.KeyStroke

class FleetVimApplicationStub : VimApplicationBase() {

  override fun postKey(stroke: KeyStroke, editor: VimEditor) {
    TODOUNIT()
  }

  override fun currentStackTrace(): String = RuntimeException().stackTraceToString()

  override fun <T> runWriteAction(action: () -> T): T = action()
  override fun <T> runReadAction(action: () -> T): T = action()

  override fun invokeLater(action: () -> Unit) = action()
  override fun runAfterGotFocus(runnable: Runnable) = runnable.run()

  override fun invokeLater(action: () -> Unit, editor: VimEditor) = action()

  override fun runWriteCommand(editor: VimEditor, name: String?, groupId: Any?, command: Runnable) {
    // Throws IllegalArgumentException for any editor that is not a FleetMutableVimEditor, before
    // the undo group key is touched.
    require(editor is FleetMutableVimEditor)

    injector.fleet().undo.updateCurrentUndoGroupKeyIfNecessary(groupId)
    command.run()
  }

  override fun runReadCommand(editor: VimEditor, name: String?, groupId: Any?, command: Runnable) {
    require(editor is FleetMutableVimEditor)

    injector.fleet().undo.updateCurrentUndoGroupKeyIfNecessary(groupId)
    command.run()
  }

  override fun isUnitTest(): Boolean = false
  override fun isInternal(): Boolean = false

  override fun isOctopusEnabled(): Boolean = false

  override fun isMainThread(): Boolean = true
}
