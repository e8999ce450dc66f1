/*
 * A singleton Function0 whose invoke builds a new KotlinBraceBlock for KtNodeTypes.CLASS_BODY on
 * every call and returns it as BaseBraceBlock, a cast checked then.
 */
package fleet.language.kotlin

import fleet.frontend.lang.BaseBraceBlock
import fleet.org.jetbrains.kotlin.KtNodeTypes

internal object KotlinPluginLoadClosure4x24 : Function0<BaseBraceBlock> {
    public override fun invoke(): BaseBraceBlock {
        return KotlinBraceBlock(KtNodeTypes.CLASS_BODY)
                as BaseBraceBlock;
    }
}
