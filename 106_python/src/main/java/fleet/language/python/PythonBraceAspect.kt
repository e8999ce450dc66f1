/*
 * Decides whether typing a Python bracket should also offer its closing partner. The decision
 * looks at the token that follows the bracket, skipping error elements to find it.
 */
package fleet.language.python

import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.skipForward
import fleet.com.jetbrains.python.PyTokenTypes
import fleet.frontend.lang.SimpleBraceNodeAspect
import elnovia.model.components.editor.SuggestClosing

internal open class PythonBraceAspect(
  override val symbol: String,
  override val pairedSymbol: String,
  override val nodeType: fleet.com.intellij.psi.tree.IElementType,
  override val pairedNodeType: fleet.com.intellij.psi.tree.IElementType,
  override val isRight: Boolean,
) : SimpleBraceNodeAspect {

  /**
   * The pair is offered in two cases: the bracket starts an f-string fragment, or the next token
   * is one that a new closing bracket would not cut off, such as whitespace, a line break or a
   * statement break.
   */
  override fun shouldSuggestClosing(syntaxNode: SyntaxNode): SuggestClosing {
    val nextNode = syntaxNode.skipForward(TokenType.ERROR_ELEMENT, true)
    // The next node may be absent, and the safe cast can also give null; a null type counts as end
    // of input and still offers the pair.
    val nextNodeType = nextNode?.type as? IElementType

    // At an f-string fragment start the pair is offered whatever comes next.
    return if (nodeType == PyTokenTypes.FSTRING_FRAGMENT_START) {
      SuggestClosing.Visible(
        symbol,
        pairedSymbol
      )
    }
    else if (PyTokenTypes.WHITESPACE_OR_LINEBREAK.contains(nextNodeType)
             || nextNodeType == PyTokenTypes.STATEMENT_BREAK
             || nextNodeType == PyTokenTypes.END_OF_LINE_COMMENT
             || nextNodeType == PyTokenTypes.COLON
             || nextNodeType == PyTokenTypes.COMMA
             || nextNodeType == PyTokenTypes.RPAR
             || nextNodeType == PyTokenTypes.RBRACKET
             || nextNodeType == PyTokenTypes.RBRACE
             || nextNodeType == PyTokenTypes.LBRACE
             || nextNodeType == null) {
      // For example, typing "(" just before "," or ")" offers ")", while typing it before an
      // identifier offers nothing.
      SuggestClosing.Visible(
        symbol,
        pairedSymbol
      )
    }
    else {
      SuggestClosing.None
    }
  }
}
