/*
 * Copies the terminal editor's selection to the system clipboard. With no selection it does
 * nothing; otherwise it reads the copied text inside an editor mutation and hands the clipboard
 * write to the plugin scope.
 */
package fleet.frontend.run.impl.terminal.view

import fleet.frontend.actions.EditorPresenterScope
import fleet.frontend.clipboard.putToClipboard
import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.launch

import elnovia.model.Requirement
import elnovia.model.components.editor.copy
import elnovia.ui.components.editor.EditorModel
import elnovia.windowManagement.api.WindowManager

internal class TerminalMenuActionsMenuActionsClosure2x1(
  private val editorModel: Requirement<EditorModel>,
  private val windowManagerKey: Requirement<WindowManager>,
  private val pluginScope: PluginScope,
) : (EditorPresenterScope) -> Unit {
  override fun invoke(scope: EditorPresenterScope) {
    val editor = scope.getValue(editorModel).editor
    // The selection is checked before any callback is registered, so copying with nothing selected
    // returns at once.
    if (!editor.multiCaret.primaryCaret.hasSelection()) return
    scope.editorCallback {
      val wm = getValue(windowManagerKey)
      mutate {
        // A null copy result ends the mutation without touching the clipboard.
        val string = copy(this) ?: return@mutate
        // The clipboard write is launched as a coroutine in the plugin scope, so it runs outside
        // the mutate block.
        pluginScope.launch {
          putToClipboard(wm, string)
        }
      }
    }
  }
}
