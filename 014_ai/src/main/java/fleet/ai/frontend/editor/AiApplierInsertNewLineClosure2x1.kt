/*
 * Builds an editor action that moves the primary caret to the given offset and inserts text there
 * as one generated edit in the given undo group, logging the text and offset first.
 */
package fleet.ai.frontend.editor

import andel.editor.EditorCommandType
import andel.editor.MutableEditor
import andel.editor.insertBeforeCarets
import andel.editor.primaryCaret
import andel.editor.setCaretAtOffset
import andel.undo.UndoGroupKey
import fleet.util.logging.KLoggers

internal fun AiApplierInsertNewLineClosure2x1(offset: Int, undo: UndoGroupKey, newLine: String): MutableEditor.() -> Unit =
  {
    KLoggers.logger(AiApplier::class).info {
      """
        |
        |Inserting new line: '$newLine'
        |offset: $offset
        """.trimIndent()
    }
    setCaretAtOffset(offset)
    command(EditorCommandType.GENERATED_EDIT, undo) {
      // Only the primary caret receives the text, because the map has one entry keyed by its id.
      insertBeforeCarets(mapOf(primaryCaret.caretId to newLine))
    }
  }
