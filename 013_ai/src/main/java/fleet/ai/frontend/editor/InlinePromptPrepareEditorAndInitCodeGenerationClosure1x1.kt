/*
 * Places a caret just past a line's leading indentation.
 */
package fleet.ai.frontend.editor

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.text.TextLine

internal class InlinePromptPrepareEditorAndInitCodeGenerationClosure1x1(
    private val currentLine: TextLine,
    private val indent: String,
) : (Caret) -> Caret {
    /**
     * Line start 40 plus a four-character indent gives offset 44.
     */
    override operator fun invoke(caret: Caret): Caret =
        caret.move(CaretPosition(currentLine.fromChar + indent.length))
}
