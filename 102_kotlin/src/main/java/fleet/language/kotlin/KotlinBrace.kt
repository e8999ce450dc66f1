/*
 * Describes a Kotlin paired brace by its token and its partner token, and decides whether typing
 * it should suggest the matching closer. The check uses the token that skipForward finds after the
 * node, passing ERROR_ELEMENT and completion awareness.
 */
package fleet.language.kotlin

import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.skipForward
import fleet.frontend.lang.SimpleBraceNodeAspect
import fleet.org.jetbrains.kotlin.lexer.KtSingleValueToken
import fleet.org.jetbrains.kotlin.lexer.KtTokens
import elnovia.model.components.editor.SuggestClosing

open class KotlinBrace(override val nodeType: KtSingleValueToken,
                       override val pairedNodeType: KtSingleValueToken,
                       override open val isRight: Boolean) : SimpleBraceNodeAspect {
    override val symbol: String get() = nodeType.value
    override val pairedSymbol: String get() = pairedNodeType.value

    /**
     * The pair is suggested only before a neutral or closing context, so typing "(" in front of an
     * identifier suggests nothing.
     */
    override fun shouldSuggestClosing(syntaxNode: SyntaxNode): SuggestClosing {
        val nextToken = skipForward(syntaxNode, TokenType.ERROR_ELEMENT, completionAware = true)?.type as? IElementType
        return when {
            // The "${" template opener never suggests a closer, whatever follows it.
            nodeType == KtTokens.LONG_TEMPLATE_ENTRY_START -> SuggestClosing.None
            // Whitespace, a comment, ":", ";", ",", ")", "]", "}", "{", a template end, or no next
            // token at all each allow the visible pair.
            nextToken in KtTokens.WHITE_SPACE_OR_COMMENT_BIT_SET ||
            nextToken == KtTokens.COLON ||
            nextToken == KtTokens.SEMICOLON ||
            nextToken == KtTokens.COMMA ||
            nextToken == KtTokens.RPAR ||
            nextToken == KtTokens.RBRACKET ||
            nextToken == KtTokens.RBRACE ||
            nextToken == KtTokens.LBRACE ||
            nextToken == KtTokens.LONG_TEMPLATE_ENTRY_END ||
            nextToken == null -> SuggestClosing.Visible(symbol, pairedSymbol)
            else -> SuggestClosing.None
        }
    }
}
