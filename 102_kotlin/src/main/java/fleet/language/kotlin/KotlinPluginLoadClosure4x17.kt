/*
 * A singleton Function0 returning EnumEntry cast to PresentableNodeAspect; invoke throws
 * ClassCastException if the cast fails.
 */
package fleet.language.kotlin

import fleet.frontend.lang.PresentableNodeAspect

internal object KotlinPluginLoadClosure4x17 : Function0<PresentableNodeAspect> {
    public override fun invoke(): PresentableNodeAspect {
        return EnumEntry as PresentableNodeAspect;
    }
}
