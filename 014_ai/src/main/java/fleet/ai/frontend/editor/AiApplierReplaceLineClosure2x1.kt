/*
 * Builds an editor action that replaces one line, from its start offset to its end offset, with
 * new text as a generated edit in the given undo group.
 */
package fleet.ai.frontend.editor

import fleet.util.logging.KLoggers
import andel.editor.EditorCommandType
import andel.editor.MutableEditor
import andel.editor.replaceRange
import andel.text.TextRange
import fleet.common.document.EditorEntity


private val logger = KLoggers.logger(AiApplier::class)

internal fun AiApplierReplaceLineClosure2x1(
  undo: AiUndoGroupKey,
  editor: EditorEntity,
  lineNumber: Int,
  newLine: String,
): MutableEditor.() -> Unit = {
  logger.info {
    """
        |
        |Replacing line old: ${editor.textLines().get(lineNumber)}
        |Replacing line new: $newLine
        """.trimIndent()
  }
  val lines = textLines()
  val range = TextRange(lines.lineStartOffset(lineNumber), lines.lineEndOffset(lineNumber))
  this.command(EditorCommandType.GENERATED_EDIT, undo) {
    // The logged old line is read from the editor entity, but the replaced range comes from the
    // receiver's own lines.
    document.replaceRange(range, newLine)
  }
}
