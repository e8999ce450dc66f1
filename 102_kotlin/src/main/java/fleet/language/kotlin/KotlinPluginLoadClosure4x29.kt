/*
 * A singleton Function0 whose invoke creates a fresh KotlinParenthesizedList each call and returns
 * it as BaseBraceBlock.
 */
package fleet.language.kotlin

import fleet.frontend.lang.BaseBraceBlock

internal object KotlinPluginLoadClosure4x29 : Function0<BaseBraceBlock> {
    public override fun invoke(): BaseBraceBlock {
        return KotlinParenthesizedList() as BaseBraceBlock;
    }
}
