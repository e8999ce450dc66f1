/*
 * Snapshots the editor's caret positions as a list, one per caret in multiCaret order, each time
 * it is invoked.
 */
package fleet.frontend.editor.scratch

import andel.editor.Caret
import andel.editor.CaretPosition

import fleet.common.document.EditorEntity
import fleet.frontend.editor.multiCaret

internal class ScratchTabEntityScratchTabExtClosure1x1x1x1(
  private val editor: EditorEntity,
) : () -> List<CaretPosition> {
  override fun invoke(): List<CaretPosition> =
    with(editor) {
      // multiCaret is resolved with editor as its receiver.
      multiCaret.carets.map(Caret::position)
    }
}
