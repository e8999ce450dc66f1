/*
 * A singleton Function0 whose invoke builds a new KotlinBraceBlock for
 * KtNodeTypes.LAMBDA_EXPRESSION on every call and returns it as BaseBraceBlock.
 */
package fleet.language.kotlin

import fleet.frontend.lang.BaseBraceBlock
import fleet.org.jetbrains.kotlin.KtNodeTypes

internal object KotlinPluginLoadClosure4x26 : Function0<BaseBraceBlock> {
    public override fun invoke(): BaseBraceBlock {
        return KotlinBraceBlock(KtNodeTypes.LAMBDA_EXPRESSION) as BaseBraceBlock;
    }
}
