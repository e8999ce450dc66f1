/*
 * Supplier that hands out RAngle, typed as a BraceNodeAspect, whenever invoked.
 */
package fleet.language.java

import fleet.frontend.lang.BraceNodeAspect

internal object JavaPluginLoadClosure3x12 : () -> BraceNodeAspect {
    override fun invoke(): BraceNodeAspect {
        return RAngle
    }
}
