/*
 * Builds an editor for a notebook cell's document inside a change scope, with one caret at the
 * given position, then attaches a soft-wrapping line layout and returns the editor.
 */
package fleet.marine.frontend

import andel.editor.CaretPosition
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity
import fleet.frontend.editor.LinesLayoutEntity
import fleet.frontend.editor.createEditor
import fleet.marine.common.MarineCellEntity

internal class MarineStatePropagateNotebookUpdatesClosure3x1(val cell: MarineCellEntity, val caret: CaretPosition) : (ChangeScope) -> EditorEntity {
  override fun invoke(scope: ChangeScope): EditorEntity {
    val editor = scope.createEditor(cell.document, listOf(caret))
    // The layout entity refers back to the editor, so the editor must exist before the layout is
    // created.
    scope.new(LinesLayoutEntity) {
      it[LinesLayoutEntity.editorAttr] = editor
      it[LinesLayoutEntity.softWrapEnabledAttr] = true
    }
    return editor
  }
}
