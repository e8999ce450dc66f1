/*
 * A singleton Function0 whose invoke builds a new KotlinFunctionLiteral keyed by
 * KtNodeTypes.VALUE_PARAMETER_LIST on every call and returns it as BaseBraceBlock.
 */
package fleet.language.kotlin

import fleet.frontend.lang.BaseBraceBlock
import fleet.org.jetbrains.kotlin.KtNodeTypes

internal object KotlinPluginLoadClosure4x27 : Function0<BaseBraceBlock> {
    public override fun invoke(): BaseBraceBlock {
        return KotlinFunctionLiteral(KtNodeTypes.VALUE_PARAMETER_LIST) as
                BaseBraceBlock;
    }
}
