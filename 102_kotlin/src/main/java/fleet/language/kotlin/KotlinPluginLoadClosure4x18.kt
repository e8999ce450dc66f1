/*
 * A singleton Function0 returning Script cast to PresentableNodeAspect; invoke throws
 * ClassCastException if the cast fails.
 */
package fleet.language.kotlin

import fleet.frontend.lang.PresentableNodeAspect

internal object KotlinPluginLoadClosure4x18 : Function0<PresentableNodeAspect> {
    public override fun invoke(): PresentableNodeAspect {
        return Script as PresentableNodeAspect;
    }
}
