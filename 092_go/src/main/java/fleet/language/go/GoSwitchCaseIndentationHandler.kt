/*
 * When a space or colon is typed right after a case or default keyword, this moves the keyword to
 * the indentation of its enclosing switch or select statement. It filters by the typed character
 * first. handle then climbs from the keyword leaf to its clause and statement, checking the
 * indentation text at each step. Every path returns false, so the original typing handler still
 * inserts the character after any re-indent.
 */
package fleet.language.go

import andel.editor.Caret
import andel.editor.MutableEditor
import andel.operation.Operation
import andel.text.charSequence
import andel.text.textLineAtOffset

import fleet.ast.AST
import fleet.com.goide.GoTypes
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.leafByOffset

class GoSwitchCaseIndentationHandler : GoTypingHandler(0.5) {

    override fun isApplicableFor(editor: MutableEditor, typedChar: Char): Boolean {
        if (typedChar !in " :") return false
        return super.isApplicableFor(editor, typedChar)
    }

    override fun handle(caret: Caret, typedChar: Char, editor: MutableEditor, ast: AST<*>?): Boolean {
        val offset = caret.offset
        val text = editor.document.text
        val charSequence = text.view().charSequence()
        // This cheap text test runs before any AST lookup. For example, "\t\tcase" with the caret
        // at its end passes.
        if (!charSequence.subSequence(0, offset).run { endsWith("case") || endsWith("default") }) {
            return false
        }
        val root = ast?.root() ?: return false
        // offset - 1 selects the leaf that holds the keyword's last character; the prefix test
        // above ensures offset is at least 4.
        val caseNode = root.leafByOffset(offset - 1) ?: return false
        if (caseNode.type != GoTypes.DEFAULT && caseNode.type != GoTypes.CASE) {
            return false
        }
        val curLine = text.view().textLineAtOffset(offset.toInt())
        val curLineIndent = charSequence.subSequence(curLine.fromChar, caseNode.startOffset)
        if (!curLineIndent.isBlank()) {
            return false
        }
        val caseClause = caseNode.parent() ?: return false
        if ((caseClause.type as? IElementType) !in caseTokens) {
            return false
        }
        val switchNode = caseClause.findParent(switchTokens) ?: return false
        val switchLine = text.view().textLineAtOffset(switchNode.startOffset.toInt())
        val switchIndent = charSequence.subSequence(switchLine.fromChar, switchNode.startOffset)
        // Skips when the switch follows other code on its line or when the indents already match.
        // For example, a switch at "\t" with a case at "\t\t" gets the case re-indented to "\t".
        if (!switchIndent.isBlank() || curLineIndent == switchIndent) {
            return false
        }
        // Align the case/default keyword with the indent of its switch statement.
        editor.document.edit(
            Operation.replaceAt(curLine.fromChar, curLineIndent.toString(), switchIndent.toString(), text.charCount)
        )
        return false
    }

    companion object {
        private val caseTokens = TokenSet.create(GoTypes.EXPR_CASE_CLAUSE, GoTypes.TYPE_CASE_CLAUSE, GoTypes.COMM_CASE)
        private val switchTokens = TokenSet.create(GoTypes.EXPR_SWITCH_STATEMENT, GoTypes.TYPE_SWITCH_STATEMENT, GoTypes.SELECT_STATEMENT)
    }
}
