/*
 * Deletes a block of whole lines from an editor as one generated edit, after logging the requested
 * line range.
 */
package fleet.ai.frontend.editor

import fleet.util.logging.KLoggers
import andel.editor.EditorCommandType
import andel.editor.MutableEditor
import andel.editor.deleteRanges
import andel.text.TextRange
import andel.undo.UndoGroupKey


private val logger = KLoggers.logger(AiApplier::class)

internal class AiApplierDeleteLinesBetweenClosure2x1(
  private val undo: UndoGroupKey,
  private val startLine: Int,
  private val endLine: Int,
) : Function1<MutableEditor, Unit> {
  override fun invoke(generatedEdit: MutableEditor) {
    logger.info {
      """
        |
        |Deleting lines: '$startLine-$endLine'
        """.trimIndent()
    }
    val textLines = generatedEdit.textLines()
    val range = TextRange(textLines.lineStartOffset(startLine), textLines.lineEndOffset(endLine))
    // Deleting inside a command tagged with the given undo key lets this removal be undone
    // together with other edits under that key.
    generatedEdit.command(EditorCommandType.GENERATED_EDIT, undo) {
      generatedEdit.document.deleteRanges(listOf(range))
    }
  }
}
