/*
 * Supplier that hands out RBracket, typed as a BraceNodeAspect, whenever invoked.
 */
package fleet.language.java

import fleet.frontend.lang.BraceNodeAspect

internal object JavaPluginLoadClosure3x10 : () -> BraceNodeAspect {
    override fun invoke(): BraceNodeAspect {
        return RBracket
    }
}
