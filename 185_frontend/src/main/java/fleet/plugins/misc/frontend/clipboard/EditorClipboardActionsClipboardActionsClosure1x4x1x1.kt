/*
 * Holds a system selection and, when invoked with an editor scope, pastes the selection's current
 * text through the editor paste processors inside mutate.
 */
package fleet.plugins.misc.frontend.clipboard

import fleet.frontend.actions.EditorPerformScope
import fleet.frontend.editor.editorPasteProcessors
import elnovia.model.components.editor.paste
import elnovia.windowManagement.api.SystemSelection
import elnovia.windowManagement.extensions.selection

internal class EditorClipboardActionsClipboardActionsClosure1x4x1x1(
  private val systemSelection: SystemSelection,
) : (EditorPerformScope) -> Unit {
  override fun invoke(scope: EditorPerformScope) {
    val text = systemSelection.selection
    // A null selection skips mutate entirely and leaves the editor untouched.
    if (text != null) {
      scope.mutate {
        paste(text, editorPasteProcessors())
      }
    }
  }
}
