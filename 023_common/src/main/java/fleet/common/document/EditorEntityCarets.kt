package fleet.common.document

import andel.editor.CaretPosition

/**
 * The caret positions of this editor, in the order its multi-caret holds them.
 */
fun EditorEntity.carets(): List<CaretPosition> = multiCaretEntity.multiCaretData.carets.map { it.position }
