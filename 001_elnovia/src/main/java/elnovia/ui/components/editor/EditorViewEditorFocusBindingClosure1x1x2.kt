/*
 * Applies a requested focus place to the editor model and switches focus only when it differs from
 * the value the cell holds.
 */
package elnovia.ui.components.editor

import andel.editor.EditorFocusPlace
import elnovia.Cell
import elnovia.ClosureContext
import elnovia.readNonReactive

internal class EditorViewEditorFocusBindingClosure1x1x2(
  private val editorFocusPlaceCell: Cell<EditorFocusPlace>,
  private val editorModel: EditorModel,
) : Function2<ClosureContext, EditorFocusPlace?, Unit> {
  override fun invoke(closureContext: ClosureContext, newFocusPlace: EditorFocusPlace?) {
    // A null request falls back to EditorText.
    val normalizedNewFocusPlace = newFocusPlace ?: EditorFocusPlace.EditorText
      // The non-reactive read compares without subscribing. An equal place skips the mutation, so
      // repeated calls with the same place do nothing.
      if (editorFocusPlaceCell.readNonReactive() != normalizedNewFocusPlace) {
        editorModel.mutate { switchFocus(normalizedNewFocusPlace) }
      }
  }
}
