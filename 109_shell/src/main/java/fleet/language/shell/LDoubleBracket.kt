package fleet.language.shell

import fleet.com.intellij.sh.lexer.ShTokenTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import elnovia.model.components.editor.SuggestClosing

/**
 * Overrides closing suggestion because a double bracket may already be half closed by a single
 * square bracket.
 */
internal object LDoubleBracket : ShellBrace(ShTokenTypes.LEFT_DOUBLE_BRACKET, ShTokenTypes.RIGHT_DOUBLE_BRACKET, false) {

  override fun shouldSuggestClosing(syntaxNode: SyntaxNode): SuggestClosing {
    // Closing tokens never suggest a partner, so only the opener proceeds.
    if (isRight) return SuggestClosing.None
    val next = syntaxNode.nextSibling()
    // A single "]" already follows, so only the rest of the closing pair is suggested
    if (next?.type == ShTokenTypes.RIGHT_SQUARE) {
      return SuggestClosing.Visible(symbol, pairedSymbol.drop(1))
    }
    // Otherwise the full closing symbol is suggested.
    return SuggestClosing.Visible(symbol, pairedSymbol)
  }
}
