/*
 * Maps PHP lexer tokens onto the Java-like element kinds the shared indent provider works with. It
 * adds one case of its own: a line break between an opening and a closing array bracket. All other
 * positions use the Java-like rules.
 */
package fleet.language.php

import fleet.com.intellij.formatting.Indent
import fleet.com.intellij.lang.Language
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.codeStyle.IndentOptions
import fleet.com.intellij.psi.impl.source.codeStyle.SemanticEditorPosition
import fleet.com.intellij.psi.impl.source.codeStyle.lineIndent.IndentCalculator
import fleet.com.intellij.psi.impl.source.codeStyle.lineIndent.JavaLikeLangLineIndentProvider
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.php.lang.PhpLanguage
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes

class PhpLineIndentProvider(
  charSequence: CharSequence,
  tokenSequence: ITokenSequence,
  indentOptions: IndentOptions,
) : JavaLikeLangLineIndentProvider(charSequence, tokenSequence, indentOptions) {

  /**
   * Element kinds skipped when stepping past filler on either side of the position.
   */
  private val WHITE_SPACE_OR_COMMENT_BIT_SET: Array<SemanticEditorPosition.SyntaxElement> =
    arrayOf<SemanticEditorPosition.SyntaxElement>(
      JavaLikeElement.Whitespace,
      JavaLikeElement.LineComment,
      JavaLikeElement.BlockComment,
    )

  override fun isSuitableForLanguage(language: Language) = language.isKindOf(PhpLanguage)

  /**
   * Several PHP keywords reuse a Java-like kind: elseif and while map to IfKeyword, foreach maps
   * to ForKeyword, and C-style comments count as line comments. Tokens not listed map to null.
   */
  override fun mapType(tokenType: IElementType): SemanticEditorPosition.SyntaxElement? = when (tokenType) {
    PhpTokenTypes.WHITE_SPACE -> JavaLikeElement.Whitespace
    PhpTokenTypes.opSEMICOLON -> JavaLikeElement.Semicolon
    PhpTokenTypes.chLBRACE -> JavaLikeElement.BlockOpeningBrace
    PhpTokenTypes.chRBRACE -> JavaLikeElement.BlockClosingBrace
    PhpTokenTypes.chRBRACKET -> JavaLikeElement.ArrayClosingBracket
    PhpTokenTypes.chLBRACKET -> JavaLikeElement.ArrayOpeningBracket
    PhpTokenTypes.chLPAREN -> JavaLikeElement.LeftParenthesis
    PhpTokenTypes.chRPAREN -> JavaLikeElement.RightParenthesis
    PhpTokenTypes.opCOLON -> JavaLikeElement.Colon
    PhpTokenTypes.kwCASE -> JavaLikeElement.SwitchCase
    PhpTokenTypes.kwDEFAULT -> JavaLikeElement.SwitchDefault
    PhpTokenTypes.kwIF -> JavaLikeElement.IfKeyword
    PhpTokenTypes.kwELSE -> JavaLikeElement.ElseKeyword
    PhpTokenTypes.kwELSEIF -> JavaLikeElement.IfKeyword
    PhpTokenTypes.kwFOR -> JavaLikeElement.ForKeyword
    PhpTokenTypes.kwTRY -> JavaLikeElement.TryKeyword
    PhpTokenTypes.kwDO -> JavaLikeElement.DoKeyword
    PhpTokenTypes.kwWHILE -> JavaLikeElement.IfKeyword
    PhpTokenTypes.kwFOREACH -> JavaLikeElement.ForKeyword
    PhpTokenTypes.C_STYLE_COMMENT -> JavaLikeElement.LineComment
    PhpTokenTypes.LINE_COMMENT -> JavaLikeElement.LineComment
    PhpTokenTypes.opCOMMA -> JavaLikeElement.Comma
    else -> null
  }

  override fun getIndent(offset: Int): IndentCalculator? {
    val currentPosition = getPosition(offset)

    // The array case applies only when the offset sits in whitespace that spans more than one
    // line.
    if (currentPosition.matchesRule { it.isAt(JavaLikeElement.Whitespace) && it.isAtMultiline }) {
      val before = currentPosition.beforeOptionalMix(*WHITE_SPACE_OR_COMMENT_BIT_SET)
      val after = currentPosition.afterOptionalMix(*WHITE_SPACE_OR_COMMENT_BIT_SET)
      // Both neighbours are taken after skipping whitespace and comments, so a comment inside
      // empty brackets does not prevent the match.
      if (before.isAt(JavaLikeElement.ArrayOpeningBracket) && after.isAt(JavaLikeElement.ArrayClosingBracket)) {
        // Inside array bracket, check if there is another array bracket before, to see if it is continuation
        // or new array
        // [ [
        // ]<caret>
        val position = before.before()
        // Commas are skipped as well, so a bracket opened after earlier elements, as in "[ a, [",
        // still counts as nested.
        val insideArray = position.beforeOptionalMix(*WHITE_SPACE_OR_COMMENT_BIT_SET, JavaLikeElement.Comma)
          .isAt(JavaLikeElement.ArrayOpeningBracket)
        // The indent is measured from the start of the closing bracket. A nested array gets the
        // normal indent and any other array gets the continuation indent.
        return IndentCalculatorFactory(this)
          .createIndentCalculator(
            if (insideArray) {
              Indent.getNormalIndent()
            }
            else {
              Indent.getContinuationIndent()
            }
          ) { after.startOffset }
      }
    }
    // Any other position goes to the Java-like provider, which reads tokens through mapType.
    return super.getIndent(offset)
  }
}
