/*
 * Decides whether the editor should suggest the partner of a Groovy brace token by looking at the
 * next token after the brace.
 */
package fleet.language.groovy

import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.skipForward
import fleet.frontend.lang.SimpleBraceNodeAspect
import fleet.org.jetbrains.plugins.groovy.lang.lexer.GroovyTokenTypes
import fleet.org.jetbrains.plugins.groovy.lang.lexer.TokenSets
import fleet.org.jetbrains.plugins.groovy.lang.psi.GroovyElementTypes
import elnovia.model.components.editor.SuggestClosing

/**
 * Each brace kind is fully described by these constructor values, and the single-object subclasses
 * supply the concrete pairs.
 */
internal open class IntellijBrace(override val nodeType: IElementType,
                         override val pairedNodeType: IElementType,
                         override val isRight: Boolean,
                         override val symbol: String,
                         override val pairedSymbol: String) : SimpleBraceNodeAspect {
  override fun shouldSuggestClosing(syntaxNode: SyntaxNode): SuggestClosing {
    // Error elements are skipped during the lookahead. A null result, or a type that is not an
    // IElementType, counts as end of input and gives Visible. For example, typing ( before an
    // identifier gives None, while typing it before ) gives Visible("(", ")").
    val nodeAfter = skipForward(syntaxNode, TokenType.ERROR_ELEMENT,true)?.type as? IElementType
    // Offer the closing brace only at the end of input or before whitespace, separators, closing braces or comments
    return nodeAfter
             ?.takeIf {
               it != TokenType.WHITE_SPACE &&
               it != GroovyElementTypes.NL &&
               it != GroovyTokenTypes.mSEMI &&
               it != GroovyTokenTypes.mCOMMA &&
               it != GroovyTokenTypes.mRPAREN &&
               it != GroovyTokenTypes.mRBRACK &&
               it != GroovyTokenTypes.mRCURLY &&
               !TokenSets.COMMENT_SET.contains(it)
             }
             ?.let { SuggestClosing.None }
           ?: run { SuggestClosing.Visible(symbol, pairedSymbol) }
  }
}
