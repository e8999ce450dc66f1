package fleet.language.kotlin

import fleet.com.intellij.psi.tree.TokenSet
import fleet.org.jetbrains.kotlin.lexer.KtTokens

/**
 * Leaves that may stand between `<` and `>` of a type argument or parameter list, e.g.
 * `Map<String, List<Int?>>`, `Foo<*>`, `Bar<(Int) -> Unit>` or `T : @Ann Any`.
 */
internal val TYPE_TOKENS_INSIDE_ANGLE_BRACKETS: TokenSet = TokenSet.create(
  KtTokens.LT, KtTokens.GT, KtTokens.COMMA, KtTokens.DOT, KtTokens.IDENTIFIER, KtTokens.QUEST, KtTokens.MUL,
  KtTokens.COLON, KtTokens.LPAR, KtTokens.RPAR, KtTokens.ARROW, KtTokens.AT, KtTokens.WHITE_SPACE,
  KtTokens.BLOCK_COMMENT, KtTokens.EOL_COMMENT, KtTokens.DOC_COMMENT,
)
