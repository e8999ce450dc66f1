/*
 * Invoking this object yields RBrace, typed as a BraceNodeAspect.
 */
package fleet.language.rust

import fleet.frontend.lang.BraceNodeAspect

internal object RustPluginLoadClosure4x3 : (() -> BraceNodeAspect) {
    override fun invoke(): BraceNodeAspect {
        return RBrace
    }
}
