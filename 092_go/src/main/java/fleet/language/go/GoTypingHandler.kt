/*
 * Base for Go typing handlers. It applies only to documents whose language id equals goId. On
 * typing it gets the current AST and calls handle, and if handle returns false it falls back to
 * the original handler.
 */
package fleet.language.go

import andel.editor.Caret
import andel.editor.MutableEditor
import andel.editor.TransientEditor

import fleet.ast.AST
import fleet.ast.getActualAST
import fleet.frontend.editor.typing.TypingHandler
import fleet.frontend.language.getLanguageId

abstract class GoTypingHandler(override val priority: Double) : TypingHandler() {

    override fun isApplicableFor(editor: MutableEditor, typedChar: Char): Boolean {
        return editor.document.getLanguageId() == goId
    }

    override suspend fun TransientEditor.handleTyping(caret: Caret, typedChar: Char) {
        val ast = getActualAST()
        if (!handle(caret, typedChar, this, ast)) {
            originalHandler?.run { handleTyping(caret, typedChar) }
        }
    }

    /**
     * The default returns false, so a subclass that doesn't override this always defers to the
     * original handler.
     */
    open fun handle(caret: Caret, typedChar: Char, editor: MutableEditor, ast: AST<*>?): Boolean {
        return false
    }
}
