/*
 * Provides the shared brace behaviour for PHP opening delimiters: each instance carries its token
 * pair and text symbols, and decides whether typing the opener should offer the closer.
 */
package fleet.language.php

import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.skipForward
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes
import fleet.frontend.lang.SimpleBraceNodeAspect

import elnovia.model.components.editor.SuggestClosing

internal open class IntellijBrace(
  override val nodeType: IElementType,
  override val pairedNodeType: IElementType,
  override val isRight: Boolean,
  override val symbol: String,
  override val pairedSymbol: String,
) : SimpleBraceNodeAspect {
  override fun shouldSuggestClosing(syntaxNode: SyntaxNode): SuggestClosing {
    // Finds the next token, passing over error elements, and reads its element type; any type that
    // is not an IElementType becomes null.
    val data = syntaxNode.skipForward(TokenType.ERROR_ELEMENT, true)?.type as? IElementType
    // Offers the closer only when the next token is whitespace, a comment, ';', ',', ')', ']',
    // '}', or absent; for example, typing '(' before 'foo' gives None, and typing it before ')'
    // gives Visible.
    return if (PhpTokenTypes.WHITE_SPACE != data &&
      !PhpTokenTypes.COMMENTS.contains(data) &&
      data != PhpTokenTypes.opSEMICOLON &&
      data != PhpTokenTypes.opCOMMA &&
      data != PhpTokenTypes.chRPAREN &&
      data != PhpTokenTypes.chRBRACKET &&
      data != PhpTokenTypes.chRBRACE &&
      data != null) SuggestClosing.None
    else SuggestClosing.Visible(symbol, pairedSymbol)
  }
}
