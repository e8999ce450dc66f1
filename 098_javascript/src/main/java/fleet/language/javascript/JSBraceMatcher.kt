/*
 * Holds the rule for which token may follow an opening brace for a closing brace to be
 * auto-inserted; JSBrace calls it with its own brace type and the type of the next node.
 */
package fleet.language.javascript

import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object JSBraceMatcher {
    private val TRIGGER_TOKENS = TokenSet.create(
        JSTokenTypes.SEMICOLON, JSTokenTypes.COMMA,
        JSTokenTypes.RPAR, JSTokenTypes.RBRACKET, JSTokenTypes.RBRACE,
        JSTokenTypes.STRING_TEMPLATE_PART, JSTokenTypes.BACKQUOTE,
        JSTokenTypes.XML_RBRACE,
        JSTokenTypes.XML_ATTR_VALUE_END,
        JSTokenTypes.XML_END_TAG_START
    )
    fun isPairedBracesAllowedBeforeType(
        lbraceType: IElementType,
        tokenType: IElementType?,
    ): Boolean {
        // Closers, separators, template parts, whitespace and comments qualify for any brace; GT
        // qualifies only after LBRACE or XML_LBRACE, and a null type also qualifies.
        return TRIGGER_TOKENS.contains(tokenType)
                || JSTokenTypes.PARSER_WHITE_SPACE_TOKENS.contains(tokenType)
                || tokenType === JSTokenTypes.XML_TAG_WHITE_SPACE
                || JSTokenTypes.COMMENTS.contains(tokenType)
                || tokenType === JSTokenTypes.GT && lbraceType === JSTokenTypes.LBRACE
                || tokenType === JSTokenTypes.GT && lbraceType === JSTokenTypes.XML_LBRACE
                || tokenType == null
    }
}
