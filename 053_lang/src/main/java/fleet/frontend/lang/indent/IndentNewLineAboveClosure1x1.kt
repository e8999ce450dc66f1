/*
 * Moves a caret to the start of the line that holds its offset, using the editor's current
 * document text.
 */
package fleet.frontend.lang.indent

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MutableEditor
import andel.text.textLineAtOffset

internal class IndentNewLineAboveClosure1x1 (private val edit: MutableEditor) : (Caret) -> Caret {
    override fun invoke(caret: Caret): Caret {
        val line = edit.document.text.view().textLineAtOffset(caret.offset.toInt())
        return caret.move(CaretPosition(line.fromChar))
    }
}
