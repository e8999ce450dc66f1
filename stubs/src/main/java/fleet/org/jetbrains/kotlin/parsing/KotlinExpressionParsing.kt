// Stands in for the Kotlin expression parser's token sets of the maker's Kotlin support.
package fleet.org.jetbrains.kotlin.parsing

import fleet.com.intellij.psi.tree.TokenSet
import fleet.org.jetbrains.kotlin.lexer.KtTokens

object KotlinExpressionParsing {
  /** Tokens that can begin a statement. */
  @JvmField
  val STATEMENT_FIRST: TokenSet = TokenSet.create(
    KtTokens.IDENTIFIER, KtTokens.LPAR, KtTokens.LBRACE, KtTokens.LBRACKET, KtTokens.AT, KtTokens.COLONCOLON,
    KtTokens.MINUS, KtTokens.PLUS, KtTokens.OPEN_QUOTE, KtTokens.CHARACTER_LITERAL, KtTokens.INTEGER_LITERAL,
    KtTokens.FLOAT_LITERAL, KtTokens.IF_KEYWORD, KtTokens.WHEN_KEYWORD, KtTokens.TRY_KEYWORD, KtTokens.FOR_KEYWORD,
    KtTokens.WHILE_KEYWORD, KtTokens.DO_KEYWORD, KtTokens.FUN_KEYWORD, KtTokens.VAL_KEYWORD, KtTokens.VAR_KEYWORD,
  )
}
