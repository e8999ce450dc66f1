/*
 * Inserts indent text before each given caret in a single edit. If the caret's line is empty and
 * an adjusted AST is available, the desired indent computed for that line is used. Otherwise, or
 * when that indent comes out empty, it inserts the tail of the indent unit that pads the caret's
 * column up to the next multiple of the unit's length.
 */
package fleet.frontend.lang.indent

import andel.editor.Caret
import andel.editor.MutableEditor
import andel.editor.insertBeforeCarets
import andel.text.Text
import andel.text.textLineAtOffset
import fleet.api.FileAddress
import fleet.common.document.EditorEntity
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.lang.Indenter
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.syntaxAtOffset

internal class IndentInsertIndentClosure4x1(
    private val carets: List<Caret>,
    private val text: Text,
    private val dbEditor: EditorEntity,
    private val path: FileAddress,
    private val editorConfig: EditorConfigs,
    private val indenter: Indenter,
    private val indent: String
) : (MutableEditor) -> Unit {
    override fun invoke(edit: MutableEditor) {
        edit.insertBeforeCarets(carets.associate { caret ->
            val line = text.view().textLineAtOffset(caret.offset.toInt())
            // This is the caret's column within its line.
            val offset = caret.offset - line.fromChar

            // The adjusted AST of the syntax at the caret is used to compute
            // the indent of an empty current line
            val syntax = syntaxAtOffset(dbEditor.document, caret.offset)
            val ast = syntax?.astAdjusted
            val text1 = if (ast != null && line.isEmpty()) {
                val desiredIndent = desiredIndent(
                    line.fromChar, text, ast, path, editorConfig,
                    indenter, IndentingMode.ADJUST_EXISTING_LINE,
                )
                if (desiredIndent.isEmpty()) {
                    // No computed indent, insert indent directly
                    indent.substring((offset % indent.length).toInt())
                }
                else desiredIndent
            }
            else {
                // With a four-space indent and caret column 6, 6 % 4 = 2, so two spaces are
                // inserted and the caret lands on column 8.
                indent.substring((offset % indent.length).toInt())
            }
            caret.caretId to text1
        })
    }
}
