/*
 * Performs a legacy Enter as a single editor step. In the full path every handler's
 * preprocessEnter runs before the line break is inserted at each caret. Every handler's
 * postProcessEnter runs after the indent is inserted, so handlers see the text both before and
 * after the split. The indent is computed from the already edited text and AST at the current
 * caret's new offset.
 */
package fleet.frontend.lang.enterHandler

import andel.editor.TransientEditor
import andel.editor.insertAtAllCarets
import andel.editor.insertBeforeCarets

import fleet.ast.AST
import fleet.ast.SyntaxDocumentComponent
import fleet.ast.getActualAST
import fleet.frontend.editor.editorconfig.editorConfig
import fleet.frontend.editor.editorconfig.fileAddress
import fleet.frontend.editor.editorconfig.getEditorConfig
import fleet.frontend.editor.editorconfig.getFileAddress
import fleet.frontend.lang.Indenter
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.indent.desiredIndent

/**
 * Inserts a line break at every caret, running the enter handlers around it and indenting the new line
 * when both an indenter and an AST container are available.
 */
internal class WrapLineLegacyWrapLineClosure1x2(
    private val indenter: Indenter?,
    private val astContainer: SyntaxDocumentComponent?,
    private val enterHandlers: List<EnterHandler>,
) : suspend (TransientEditor) -> Unit {

    override suspend fun invoke(editor: TransientEditor) {
        // Without an indenter or AST container only a plain line break is inserted.
        if (indenter == null || astContainer == null) {
            editor.removeLeadingWhitespacesAroundCaretsAtEndOfLine()
            editor.insertAtAllCarets("\n")
            return
        }

        for (handler in enterHandlers) {
            handler.preprocessEnter(editor)
        }

        editor.removeLeadingWhitespacesAroundCaretsAtEndOfLine()
        editor.insertAtAllCarets("\n")

        // The AST is read after the break is inserted so the indent reflects the new line; the
        // non-null assertion throws if no AST is returned.
        val ast: AST<*> = editor.getActualAST()!!
        val offset = editor.currentCaret.position.offset
        // The map holds only the current caret's id, so the indent computed in ADJUST_ON_ENTER
        // mode is inserted before that caret alone.
        editor.insertBeforeCarets(
            mapOf(
                editor.currentCaret.caretId to desiredIndent(
                    textPosition = offset,
                    temporaryDoc = editor.document.text,
                    temporaryAst = ast,
                    fileAddress = editor.document.fileAddress,
                    editorConfig = editor.document.editorConfig,
                    indenter = indenter,
                    indentingMode = IndentingMode.ADJUST_ON_ENTER
                )
            )
        )

        for (handler in enterHandlers) {
            handler.postProcessEnter(editor)
        }
    }
}
