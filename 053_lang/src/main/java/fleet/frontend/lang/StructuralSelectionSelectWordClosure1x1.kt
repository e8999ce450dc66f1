/*
 * Selects the word around the caret. It fetches the syntax tree for the caret and its selection,
 * then wordAround locates the word node using the word aspect map, the document text and the
 * camel-hump setting.
 */
package fleet.frontend.lang

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MutableEditor
import andel.editor.move
import fleet.ast.getActualAstAtOffset

internal class StructuralSelectionSelectWordClosure1x1(
    private val editor: MutableEditor,
    private val honorCamelHumps: Boolean,
) : (Caret) -> Caret {
    override fun invoke(caret: Caret): Caret {
        val ast = editor.getActualAstAtOffset(
            caret.offset,
            caret.position.selectionStart,
            caret.position.selectionEnd,
        )
        val wordNode = wordAround(ast?.root(),
            aspectMap = getAspectMap(WordNodeAspect, WordNodeAspect::class),
            offset = caret.offset,
            text = editor.document.text,
            honorCamelHumps = honorCamelHumps,
        )
        // Unlike expand and shrink, this always moves the caret: the offset goes to the word's
        // end, with the selection spanning the whole word.
        return caret.move(CaretPosition(wordNode.end, wordNode.start, wordNode.end), caret.vCol)
    }
}
