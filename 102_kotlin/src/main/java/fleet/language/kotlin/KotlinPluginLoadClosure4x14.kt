/*
 * A singleton Function0 returning PropertyDeclaration cast to PresentableNodeAspect; invoke throws
 * ClassCastException if the cast fails.
 */
package fleet.language.kotlin

import fleet.frontend.lang.PresentableNodeAspect

internal object KotlinPluginLoadClosure4x14 : Function0<PresentableNodeAspect> {
    public override fun invoke(): PresentableNodeAspect {
        return PropertyDeclaration as PresentableNodeAspect;
    }
}
