/*
 * Selects the whole text for one caret: the selection spans offset 0 to text.charCount, while the
 * caret keeps its offset and vCol.
 */
package elnovia.model.components.editor

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.EditorLayout
import andel.editor.move
import andel.text.Text

internal object CaretActionsSelectAllClosure : (Caret, Boolean, Text, EditorLayout) -> Caret {
  override fun invoke(caret: Caret, expandSelection: Boolean, text: Text, layout: EditorLayout): Caret =
    caret.move(
      CaretPosition(caret.offset, 0, text.charCount),
      caret.vCol
    )
}
