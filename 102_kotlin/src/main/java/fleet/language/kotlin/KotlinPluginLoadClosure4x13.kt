/*
 * A singleton Function0 returning FunctionDeclaration cast to PresentableNodeAspect; invoke throws
 * ClassCastException if the cast fails.
 */
package fleet.language.kotlin

import fleet.frontend.lang.PresentableNodeAspect

internal object KotlinPluginLoadClosure4x13 : Function0<PresentableNodeAspect> {
    public override fun invoke(): PresentableNodeAspect {
        return FunctionDeclaration as PresentableNodeAspect;
    }
}
