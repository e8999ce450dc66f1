/*
 * Zero-argument function object that builds a KotlinBraceBlockLikeExpression pairing the WHILE
 * node type with the while keyword token, returned as BaseBraceBlock.
 */
package fleet.language.kotlin

import fleet.frontend.lang.BaseBraceBlock
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.lexer.KtTokens

internal object KotlinPluginLoadClosure4x35 : () -> BaseBraceBlock {
  override fun invoke(): BaseBraceBlock {
    return KotlinBraceBlockLikeExpression(KtNodeTypes.WHILE, KtTokens.WHILE_KEYWORD)
  }
}
