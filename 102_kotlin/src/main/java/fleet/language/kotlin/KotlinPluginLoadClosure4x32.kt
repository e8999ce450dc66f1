/*
 * A singleton Function0 that, on every invoke, builds a new KotlinBraceBlockLikeExpression pairing
 * the FOR node type with the FOR_KEYWORD token and returns it as BaseBraceBlock, a cast checked at
 * call time.
 */
package fleet.language.kotlin

import fleet.frontend.lang.BaseBraceBlock
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.lexer.KtTokens

internal object KotlinPluginLoadClosure4x32 : Function0<BaseBraceBlock> {
    public override fun invoke(): BaseBraceBlock {
        return KotlinBraceBlockLikeExpression(KtNodeTypes.FOR,
                KtTokens.FOR_KEYWORD) as BaseBraceBlock;
    }
}
