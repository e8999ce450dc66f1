/*
 * A singleton Function0 that, on every invoke, builds a new KotlinBraceBlock for KtNodeTypes.FUN
 * with its second argument set to true, typed as NodeIndentAspect.
 */
package fleet.language.kotlin

import fleet.frontend.lang.NodeIndentAspect
import fleet.org.jetbrains.kotlin.KtNodeTypes

internal object KotlinPluginLoadClosure4x22 : Function0<NodeIndentAspect> {
    public override fun invoke(): NodeIndentAspect {
        return KotlinBraceBlock(KtNodeTypes.FUN, true)
                as NodeIndentAspect;
    }
}
