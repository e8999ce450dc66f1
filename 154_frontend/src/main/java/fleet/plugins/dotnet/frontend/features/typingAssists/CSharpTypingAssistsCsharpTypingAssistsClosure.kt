/*
 * Registers the C# typing assists on the TypingAssistsBuilder it is given. It first adds keyed
 * character and Enter handlers. It then adds shared helpers for comments, a soft block reformat,
 * brace and quote auto-closing and embracing, Enter between paired tokens, and raw and
 * triple-quoted strings, and ends with a group of backspace handlers. The object holds no state,
 * so each call adds the same set to the builder in the same order.
 */
package fleet.plugins.dotnet.frontend.features.typingAssists

import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.lang.typingAssist.autoCloseBrace
import fleet.frontend.lang.typingAssist.autoCloseQuote
import fleet.frontend.lang.typingAssist.autoCloseTrippleQuotes
import fleet.frontend.lang.typingAssist.backspaceBrace
import fleet.frontend.lang.typingAssist.backspaceBraceInToken
import fleet.frontend.lang.typingAssist.backspaceDeindent
import fleet.frontend.lang.typingAssist.backspaceQuote
import fleet.frontend.lang.typingAssist.backspaceSmart
import fleet.frontend.lang.typingAssist.backspaceSpace
import fleet.frontend.lang.typingAssist.embraceBrace
import fleet.frontend.lang.typingAssist.embraceQuotes
import fleet.frontend.lang.typingAssist.enterIndentAware
import fleet.frontend.lang.typingAssist.enterInBrace
import fleet.frontend.lang.typingAssist.enterInMultilineClikeComment
import fleet.frontend.lang.typingAssist.enterInSingleLineClikeComment
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType

internal object CSharpTypingAssistsCsharpTypingAssistsClosure : (TypingAssistsBuilder) -> Unit {
    override fun invoke(assists: TypingAssistsBuilder) {
        assists.char("cs:indent-case-on-colon", CSharpTypingAssistsCsharpTypingAssistsClosure1x1)
        assists.char("cs:indent-stmnt-on-semicolon", CSharpTypingAssistsCsharpTypingAssistsClosure1x2)
        assists.enter("cs:enter-in-string-literals", CSharpTypingAssistsCsharpTypingAssistsClosure1x3)
        assists.enterInMultilineClikeComment(CSharpTokenType.C_STYLE_COMMENT)
        assists.enterInSingleLineClikeComment(CSharpTokenType.END_OF_LINE_COMMENT)
        assists.enter("cs:enter-in-undone-statement", CSharpTypingAssistsCsharpTypingAssistsClosure1x4)
        assists.enter("cs:enter-in-single-line-block", CSharpTypingAssistsCsharpTypingAssistsClosure1x5)
        assists.softBlockReformat()

        // The closing characters are listed in the reverse order of the opening ones, so '{' comes
        // first in the first string and '}' comes last in the second.
        assists.autoCloseBrace("{([", "])}")
        assists.embraceBrace("{([")
        // There is one enterInBrace call per bracket kind, given as lexer token types rather than
        // characters.
        assists.enterInBrace(CSharpTokenType.LBRACE, CSharpTokenType.RBRACE)
        assists.enterInBrace(CSharpTokenType.LPARENTH, CSharpTokenType.RPARENTH)
        assists.enterInBrace(CSharpTokenType.LBRACKET, CSharpTokenType.RBRACKET)

        assists.csharpEnterInRawStringQuotes()
        assists.autoCloseTrippleQuotes('"')

        assists.autoCloseQuote()
        assists.embraceQuotes()
        assists.enterIndentAware
        assists.backspaceQuote()

        // The string, comment and character-literal token types are concatenated into one array,
        // which is spread into the vararg parameter.
        assists.backspaceBraceInToken(
            *(CSharpTokenType.STRINGS.types + CSharpTokenType.COMMENTS.types + CSharpTokenType.CHARACTER_LITERAL)
        )
        assists.backspaceBrace
        assists.backspaceSmart
        assists.backspaceSpace
        assists.backspaceDeindent
    }
}
