/*
 * Narrows a caret's selection, mirroring the expand closure with the same tree lookup, selection
 * shape and rangesAtOffset candidates, but keeping only ranges inside the current selection.
 */
package fleet.frontend.lang

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MutableEditor
import andel.editor.move
import fleet.ast.getActualAstAtOffset

internal class StructuralSelectionShrinkSelectionClosure1x1(
    private val editor: MutableEditor,
    private val honorCamelHumps: Boolean,
) : (Caret) -> Caret {
    override fun invoke(caret: Caret): Caret {
        val ast = editor.getActualAstAtOffset(
            caret.offset,
            caret.position.selectionStart,
            caret.position.selectionEnd,
        )
        val shape = editor.getLanguageSelection(ast)
        // lastOrNull takes the last candidate that is strictly shorter than the selection and lies
        // within it, so an empty selection can never shrink.
        val newAnchor =
            rangesAtOffset(
                ast?.root(),
                caret.position,
                editor.document,
                shape,
                honorCamelHumps = honorCamelHumps,
            )
                .lastOrNull { range ->
                    range.length < caret.selection.length && caret.selection.contains(range)
                }
        // With no match the caret is unchanged; otherwise the offset stays and only the selection
        // bounds change.
        return if (newAnchor != null) {
            caret.move(CaretPosition(caret.offset, newAnchor.start, newAnchor.end), caret.vCol)
        } else caret
    }
}
