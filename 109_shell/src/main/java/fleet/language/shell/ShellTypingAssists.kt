/*
 * Registers the shell editor's typing assists on a builder, one after another in the order
 * written. The assists cover bracket typing and auto-closing, Enter handling inside brackets and
 * shell constructs, quote handling, and several Backspace behaviours.
 */
package fleet.language.shell

import fleet.com.intellij.sh.lexer.ShTokenTypes
import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.lang.typingAssist.autoCloseBrace
import fleet.frontend.lang.typingAssist.autoCloseQuote
import fleet.frontend.lang.typingAssist.backspaceBrace
import fleet.frontend.lang.typingAssist.backspaceDeindent
import fleet.frontend.lang.typingAssist.backspaceQuote
import fleet.frontend.lang.typingAssist.backspaceSmart
import fleet.frontend.lang.typingAssist.backspaceSpace
import fleet.frontend.lang.typingAssist.embraceQuotes
import fleet.frontend.lang.typingAssist.enterInBrace
import fleet.frontend.lang.typingAssist.enterIndentAware

internal object ShellTypingAssists : (TypingAssistsBuilder) -> Unit {

    override fun invoke(assists: TypingAssistsBuilder) {
        assists.rightParenthTyping()
        assists.leftBraceInFunctionPreHandler()
        // The first string lists the opening characters to auto-close and the second lists the
        // closing characters.
        assists.autoCloseBrace("{([", "])}")
        assists.enterInCurlyBraces()
        // The same Enter-between-brackets assist is registered for four shell token pairs: curly,
        // paren, square and double bracket.
        assists.enterInBrace(ShTokenTypes.LEFT_CURLY, ShTokenTypes.RIGHT_CURLY)
        assists.enterInBrace(ShTokenTypes.LEFT_PAREN, ShTokenTypes.RIGHT_PAREN)
        assists.enterInBrace(ShTokenTypes.LEFT_SQUARE, ShTokenTypes.RIGHT_SQUARE)
        assists.enterInBrace(ShTokenTypes.LEFT_DOUBLE_BRACKET, ShTokenTypes.RIGHT_DOUBLE_BRACKET)
        // Shell constructs (if, do blocks, case clauses and case commands) get their own Enter
        // assists, registered after the bracket ones.
        assists.beforeEnter()
        assists.enterInIf()
        assists.enterInDoBlock()
        assists.enterInCaseClause()
        assists.enterInCaseCommand()
        assists.enterIndentAware
        // Quote auto-closing, wrapping a selection in quotes, and deleting quote pairs.
        assists.autoCloseQuote()
        assists.embraceQuotes()
        assists.backspaceQuote()
        assists.backspaceBrace
        assists.backspaceSmart
        assists.backspaceSpace
        assists.backspaceDeindent
    }


}
