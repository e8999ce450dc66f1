/*
 * Zero-argument function object that builds a KotlinBraceBlockLikeExpression pairing the WHEN node
 * type with the when keyword token, returned as BaseBraceBlock.
 */
package fleet.language.kotlin

import fleet.frontend.lang.BaseBraceBlock
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.lexer.KtTokens

internal object KotlinPluginLoadClosure4x34 : () -> BaseBraceBlock {
  override fun invoke(): BaseBraceBlock {
    return KotlinBraceBlockLikeExpression(KtNodeTypes.WHEN, KtTokens.WHEN_KEYWORD)
  }
}
