/*
 * Widens a caret's selection to an enclosing syntax range. It fetches the syntax tree for the
 * caret offset and selection, asks the editor for the language's selection shape, and uses
 * rangesAtOffset to produce candidate ranges.
 */
package fleet.frontend.lang

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MutableEditor
import andel.editor.move
import fleet.ast.getActualAstAtOffset

internal class StructuralSelectionExpandSelectionClosure1x1(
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
        // The first candidate that is strictly longer than the current selection and contains it
        // wins, so an empty selection accepts any non-empty containing range.
        val newAnchor =
            rangesAtOffset(
                    ast?.root(),
                    caret.position,
                    editor.document,
                    shape,
                    honorCamelHumps = honorCamelHumps,
                )
                .firstOrNull { range ->
                    range.length > caret.selection.length && range.contains(caret.selection)
                }
        // If no range qualifies, the caret is returned unchanged; otherwise only the selection
        // bounds move while the offset stays.
        return if (newAnchor != null) {
            caret.move(CaretPosition(caret.offset, newAnchor.start, newAnchor.end), caret.vCol)
        } else caret
    }
}
