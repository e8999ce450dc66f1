// Stands in for the Go line indent provider of the maker's Go support.
package fleet.com.goide.formatter

import fleet.com.goide.GoLanguage
import fleet.com.goide.GoParserDefinition
import fleet.com.goide.GoTypes
import fleet.com.intellij.formatting.Indent
import fleet.com.intellij.lang.Language
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.codeStyle.IndentOptions
import fleet.com.intellij.psi.impl.source.codeStyle.SemanticEditorPosition
import fleet.com.intellij.psi.impl.source.codeStyle.lineIndent.IndentCalculator
import fleet.com.intellij.psi.impl.source.codeStyle.lineIndent.JavaLikeLangLineIndentProvider
import fleet.com.intellij.psi.impl.source.codeStyle.lineIndent.JavaLikeLangLineIndentProvider.JavaLikeElement
import fleet.com.intellij.psi.tree.IElementType

/** The Go indent rule over a text, positions and calculators that a subclass gives. */
abstract class GoLineIndentProvider {
  abstract fun getText(): CharSequence
  abstract fun isIndentOnEnterInRawStrings(): Boolean
  abstract fun getIndentCalculatorFactory(): JavaLikeLangLineIndentProvider.IndentCalculatorFactory
  abstract fun getPosition(offset: Int): SemanticEditorPosition

  /**
   * The brace rule; a line that starts inside a raw string is left alone unless asked otherwise: it gets no indent (a
   * null would let the next indenter, the tree's, give it the enclosing block's, which would become part of the string).
   */
  open fun getIndent(offset: Int): IndentCalculator? {
    val position = getPosition(offset)
    if (position.isAt(GoTypes.RAW_STRING) && position.startOffset < offset && !isIndentOnEnterInRawStrings()) return IndentCalculator("", IndentOptions(), Indent.getNoneIndent()) { 0 }
    return JavaLikeLangLineIndentProvider.computeIndent(offset, getIndentCalculatorFactory(), ::getPosition) { it.startOffset }
  }

  companion object {
    @JvmStatic
    fun mapType(tokenType: IElementType): SemanticEditorPosition.SyntaxElement? = when (tokenType) {
      TokenType.WHITE_SPACE, GoParserDefinition.Lazy.NLS -> JavaLikeElement.Whitespace
      GoParserDefinition.Lazy.LINE_COMMENT -> JavaLikeElement.LineComment
      GoParserDefinition.Lazy.MULTILINE_COMMENT -> JavaLikeElement.BlockComment
      GoTypes.LBRACE -> JavaLikeElement.BlockOpeningBrace
      GoTypes.RBRACE -> JavaLikeElement.BlockClosingBrace
      GoTypes.LPAREN -> JavaLikeElement.LeftParenthesis
      GoTypes.RPAREN -> JavaLikeElement.RightParenthesis
      GoTypes.LBRACK -> JavaLikeElement.ArrayOpeningBracket
      GoTypes.RBRACK -> JavaLikeElement.ArrayClosingBracket
      GoTypes.SEMICOLON -> JavaLikeElement.Semicolon
      GoTypes.COMMA -> JavaLikeElement.Comma
      GoTypes.CASE -> JavaLikeElement.SwitchCase
      GoTypes.DEFAULT -> JavaLikeElement.SwitchDefault
      else -> null
    }

    @JvmStatic
    fun isSuitableForLanguage(language: Language): Boolean = language.isKindOf(GoLanguage)
  }
}
