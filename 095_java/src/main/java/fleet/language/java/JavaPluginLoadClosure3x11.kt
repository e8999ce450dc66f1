/*
 * Supplier that hands out LAngle, typed as a BraceNodeAspect, whenever invoked.
 */
package fleet.language.java

import fleet.frontend.lang.BraceNodeAspect

internal object JavaPluginLoadClosure3x11 : () -> BraceNodeAspect {
    override fun invoke(): BraceNodeAspect {
        return LAngle
    }
}
