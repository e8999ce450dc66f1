/*
 * Handles text entered for a specific note. It forwards the text to onNoteInput with the plugin
 * scope, the notebook, that note (which may be null) and the input-state cell. No scroll-state
 * cell is passed.
 */
package fleet.frontend.debug

import fleet.kernel.plugins.PluginScope
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

internal class DebugConsoleViewRenderProcessNotebookNotesClosure3x1x1x1x1x1(
  val pluginScope: PluginScope,
  val notebookEntity: NotebookEntity,
  val noteEntity: NoteEntity?,
  val noteInputState: StateCell<NoteInputState?>
) : (HandlerScope, String) -> Unit {

  override fun invoke(scope: HandlerScope, text: String) {
    scope.onNoteInput(pluginScope, notebookEntity, noteEntity, noteInputState, expression = text)
  }
}
