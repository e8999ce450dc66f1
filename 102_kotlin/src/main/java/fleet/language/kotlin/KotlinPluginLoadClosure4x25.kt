/*
 * A singleton Function0 whose invoke creates a fresh KotlinClass each call and returns it as
 * NodeIndentAspect.
 */
package fleet.language.kotlin

import fleet.frontend.lang.NodeIndentAspect

internal object KotlinPluginLoadClosure4x25 : Function0<NodeIndentAspect> {
    public override fun invoke(): NodeIndentAspect {
        return KotlinClass() as NodeIndentAspect;
    }
}
