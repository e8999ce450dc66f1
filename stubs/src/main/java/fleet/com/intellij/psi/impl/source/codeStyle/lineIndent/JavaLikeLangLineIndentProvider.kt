// Stands in for the line indent provider of C-like languages of the maker's platform.
package fleet.com.intellij.psi.impl.source.codeStyle.lineIndent

import fleet.com.intellij.formatting.Indent
import fleet.com.intellij.lang.Language
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.codeStyle.IndentOptions
import fleet.com.intellij.psi.impl.source.codeStyle.SemanticEditorPosition
import fleet.com.intellij.psi.tree.IElementType

/**
 * Works out the indent of a new line in a brace language from the tokens around it: one indent
 * more after an opening brace or a `case …:` or `default:` label, a continuation indent after an opening parenthesis,
 * the opener's indent before a closer, that of the line that opened a `)` ending the previous line after it, and the
 * previous line's indent otherwise.
 */
abstract class JavaLikeLangLineIndentProvider(
  private val text: CharSequence,
  private val tokens: ITokenSequence,
  val indentOptions: IndentOptions,
) {
  enum class JavaLikeElement : SemanticEditorPosition.SyntaxElement {
    Whitespace, Semicolon, BlockOpeningBrace, BlockClosingBrace, ArrayOpeningBracket, ArrayClosingBracket,
    RightParenthesis, LeftParenthesis, BlockComment, DocBlockStart, DocBlockEnd, LineComment, Comma,
    LanguageStartDelimiter, IfKeyword, ElseKeyword, SwitchKeyword, TryKeyword, DoKeyword, ForKeyword,
    SwitchCase, SwitchDefault, CaseKeyword, DefaultKeyword, Colon,
  }

  /** The syntax element a token type stands for, null for the others. */
  abstract fun mapType(tokenType: IElementType): SemanticEditorPosition.SyntaxElement?

  open fun isSuitableForLanguage(language: Language): Boolean = true

  /** The position at the lexeme holding [offset] (the last one at the end of the text). */
  open fun getPosition(offset: Int): SemanticEditorPosition {
    val index = when {
      tokens.lexemeCount == 0 -> -1
      offset >= tokens.textLength -> tokens.lexemeCount - 1
      else -> tokens.lexemeIndexByChar(offset).coerceAtLeast(0)
    }
    return SemanticEditorPosition(text, tokens, index) { mapType(it) }
  }

  /** The offset of the line a block opened at [position] hangs from. */
  open fun getBlockStatementStartOffset(position: SemanticEditorPosition): Int = position.startOffset

  open fun getIndent(offset: Int): IndentCalculator? =
    computeIndent(offset, IndentCalculatorFactory(this), ::getPosition, ::getBlockStatementStartOffset)

  /** Makes calculators that use this provider's text and options. */
  class IndentCalculatorFactory(private val provider: JavaLikeLangLineIndentProvider) {
    fun createIndentCalculator(indent: Indent?, baseLineOffset: (SemanticEditorPosition) -> Int): IndentCalculator? =
      indent?.let { IndentCalculator(provider.text, provider.indentOptions, it, baseLineOffset) }

    fun createIndentCalculator(type: Indent.Type, baseLineOffset: (SemanticEditorPosition) -> Int): IndentCalculator? =
      createIndentCalculator(Indent.getIndent(type), baseLineOffset)
  }

  companion object {
    private val BLANKS = arrayOf<SemanticEditorPosition.SyntaxElement>(JavaLikeElement.Whitespace, JavaLikeElement.LineComment, JavaLikeElement.BlockComment)

    private fun SemanticEditorPosition.startOffsetOrMinus(): Int = if (isAtEnd) -1 else startOffset

    /** Whether this is the `:` that ends a line starting with a [JavaLikeElement.SwitchCase] or [JavaLikeElement.SwitchDefault]. */
    private fun SemanticEditorPosition.endsCaseLabel(): Boolean {
      if (isAtEnd || chars[startOffset] != ':') return false
      val label = copy()
      while (!label.before().isAtEnd && !label.before().isAtMultiline) label.moveBefore()
      label.moveAfterOptionalMix(JavaLikeElement.Whitespace)
      return label.isAtAnyOf(JavaLikeElement.SwitchCase, JavaLikeElement.SwitchDefault)
    }

    /** The brace-language indent rule, over positions from [position] and calculators from [factory]. */
    fun computeIndent(
      offset: Int,
      factory: IndentCalculatorFactory,
      position: (Int) -> SemanticEditorPosition,
      blockStart: (SemanticEditorPosition) -> Int,
    ): IndentCalculator? {
      val before = position(offset).also { if (it.isAt(JavaLikeElement.Whitespace) || it.startOffset >= offset) it.moveBefore() }
      before.moveBeforeOptionalMix(*BLANKS)
      val after = position(offset).also { if (it.startOffset < offset && !it.isAt(JavaLikeElement.Whitespace)) it.moveAfter() }
      after.moveAfterOptionalMix(*BLANKS)
      // a closer decides the indent only when it starts the line being indented
      val closerOnLine = !after.isAtEnd && after.chars.subSequence(minOf(offset, after.startOffset), after.startOffset).none { it == '\n' }
      return when {
        closerOnLine && after.isAt(JavaLikeElement.BlockClosingBrace) -> factory.createIndentCalculator(Indent.getNoneIndent()) {
          after.before().findLeftParenthesisBackwardsSkippingNested(JavaLikeElement.BlockOpeningBrace, JavaLikeElement.BlockClosingBrace)
            .let { if (it.isAtEnd) -1 else blockStart(it) }
        }
        closerOnLine && after.isAtAnyOf(JavaLikeElement.RightParenthesis, JavaLikeElement.ArrayClosingBracket) -> {
          val (left, right) = if (after.isAt(JavaLikeElement.RightParenthesis)) JavaLikeElement.LeftParenthesis to JavaLikeElement.RightParenthesis
                              else JavaLikeElement.ArrayOpeningBracket to JavaLikeElement.ArrayClosingBracket
          factory.createIndentCalculator(Indent.getNoneIndent()) { after.before().findLeftParenthesisBackwardsSkippingNested(left, right).startOffsetOrMinus() }
        }
        before.isAt(JavaLikeElement.BlockOpeningBrace) ->
          factory.createIndentCalculator(Indent.getNormalIndent()) { blockStart(before) }
        before.isAtAnyOf(JavaLikeElement.LeftParenthesis, JavaLikeElement.ArrayOpeningBracket) ->
          factory.createIndentCalculator(Indent.getContinuationIndent()) { before.startOffset }
        before.isAtEnd -> factory.createIndentCalculator(Indent.getNoneIndent()) { 0 }
        before.endsCaseLabel() -> factory.createIndentCalculator(Indent.getNormalIndent()) { before.startOffset }
        else -> factory.createIndentCalculator(Indent.getNoneIndent()) {
          // after a `)` (or `);`) the indent of the line that opened it
          before.beforeOptional(JavaLikeElement.Semicolon).takeIf { it.isAt(JavaLikeElement.RightParenthesis) }
            ?.before()?.findLeftParenthesisBackwardsSkippingNested(JavaLikeElement.LeftParenthesis, JavaLikeElement.RightParenthesis)
            ?.takeUnless { it.isAtEnd }?.startOffset ?: before.startOffset
        }
      }
    }
  }
}
