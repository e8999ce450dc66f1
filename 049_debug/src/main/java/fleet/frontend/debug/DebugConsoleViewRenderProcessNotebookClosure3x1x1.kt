/*
 * Handles text submitted from the notebook input. Each string goes to onNoteInput together with
 * the plugin scope, the notebook, the input-state cell and the scroll-state cell. No note entity
 * is passed.
 */
package fleet.frontend.debug

import fleet.kernel.plugins.PluginScope
import elnovia.StateCell
import elnovia.ui.core.ScrollState
import elnovia.ui.events.HandlerScope

internal class DebugConsoleViewRenderProcessNotebookClosure3x1x1(
  val pluginScope: PluginScope,
  val notebookEntity: NotebookEntity,
  val noteInputState: StateCell<NoteInputState?>,
  val scrollState: StateCell<ScrollState>
) : (HandlerScope, String) -> Unit {

  override fun invoke(scope: HandlerScope, text: String) {
    scope.onNoteInput(pluginScope, notebookEntity, noteInputState = noteInputState, scrollStateCell = scrollState, expression = text)
  }
}
