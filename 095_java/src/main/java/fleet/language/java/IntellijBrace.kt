/*
 * Describes one half of a brace pair and decides whether typing it should offer the paired symbol.
 * Closing is suggested only when the next non-error node is whitespace, a comment, one of the
 * listed punctuation tokens, or nothing at all, so a brace typed directly before other code gets
 * no closing partner.
 */
package fleet.language.java

import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.impl.source.BasicElementTypes
import fleet.com.intellij.psi.java.JavaTokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.skipForward
import fleet.frontend.lang.SimpleBraceNodeAspect

import elnovia.model.components.editor.SuggestClosing

open class IntellijBrace(
  override val nodeType: IElementType,
  override val pairedNodeType: IElementType,
  override val isRight: Boolean,
  override val symbol: String,
  override val pairedSymbol: String,
) : SimpleBraceNodeAspect {
  override fun shouldSuggestClosing(syntaxNode: SyntaxNode): SuggestClosing {
    // first node after the caret, skipping error elements
    val nextNode = syntaxNode.skipForward(TokenType.ERROR_ELEMENT, true)
    // The safe cast gives null both when no node follows and when its type is not an IElementType,
    // and null counts as a place to suggest closing.
    val elementType = nextNode?.type as? IElementType

    // A next token such as an identifier or keyword matches none of these checks and yields None.
    return if (elementType in BasicElementTypes.BASIC_JAVA_COMMENT_OR_WHITESPACE_BIT_SET || // A.foo(); // comment \n |
               elementType == JavaTokenType.SEMICOLON || // A.foo();|
               elementType == JavaTokenType.COMMA || // A.foo(),|
               elementType == JavaTokenType.RPARENTH || // A.foo()|
               elementType == JavaTokenType.RBRACKET || // A[]|
               elementType == JavaTokenType.RBRACE || // A {...}|
               elementType == JavaTokenType.LBRACE || // '() {' case and another one
               elementType == JavaTokenType.DOT || // A.YY|
               elementType == null) {
      // Visible carries both the typed symbol and its partner.
      SuggestClosing.Visible(symbol, pairedSymbol)
    }
    else {
      SuggestClosing.None
    }
  }
}
