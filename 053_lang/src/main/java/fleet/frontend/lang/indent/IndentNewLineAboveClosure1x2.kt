/*
 * Moves a caret to the start of the line above its own, or yields null when there is no previous
 * line.
 */
package fleet.frontend.lang.indent

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MutableEditor
import andel.text.textLineAtOffset

internal class IndentNewLineAboveClosure1x2 (private val edit: MutableEditor) : (Caret) -> Caret? {
    override fun invoke(caret: Caret): Caret? {
        val line = edit.document.text.view().textLineAtOffset(caret.offset.toInt()).prev()
        return line?.let{ caret.move(CaretPosition(it.fromChar)) }
    }
}
