/*
 * A singleton Function0 returning ObjectDeclaration cast to PresentableNodeAspect; invoke throws
 * ClassCastException if the cast fails.
 */
package fleet.language.kotlin

import fleet.frontend.lang.PresentableNodeAspect

internal object KotlinPluginLoadClosure4x16 : Function0<PresentableNodeAspect> {
    public override fun invoke(): PresentableNodeAspect {
        return ObjectDeclaration as PresentableNodeAspect;
    }
}
