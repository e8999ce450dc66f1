/*
 * Builds a KotlinBraceBlockLikeExpression for DO_WHILE nodes, keyed by the do keyword that opens a
 * do-while loop, returned as BaseBraceBlock.
 */
package fleet.language.kotlin

import fleet.frontend.lang.BaseBraceBlock
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.lexer.KtTokens

internal object KotlinPluginLoadClosure4x36 : () -> BaseBraceBlock {
  override fun invoke(): BaseBraceBlock {
    return KotlinBraceBlockLikeExpression(KtNodeTypes.DO_WHILE, KtTokens.DO_KEYWORD)
  }
}
