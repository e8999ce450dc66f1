/*
 * Invoking this object yields LBrace, typed as a BraceNodeAspect.
 */
package fleet.language.rust

import fleet.frontend.lang.BraceNodeAspect

internal object RustPluginLoadClosure4x2 : (() -> BraceNodeAspect) {
    override fun invoke(): BraceNodeAspect {
        return LBrace
    }
}
