package fleet.frontend.editor

import andel.editor.CaretPosition
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity

/**
 * Creates an editor for [document] with its carets at [carets] and no default folds; the same as
 * createEditor(document, caretPositions = carets).
 */
fun ChangeScope.createEditor(document: DocumentEntity, carets: List<CaretPosition>): EditorEntity =
  createEditor(document, caretPositions = carets, defaultFolds = null)
