/*
 * Invoking this object yields LParen, typed as a BraceNodeAspect.
 */
package fleet.language.rust

import fleet.frontend.lang.BraceNodeAspect

internal object RustPluginLoadClosure4x4 : (() -> BraceNodeAspect) {
    override fun invoke(): BraceNodeAspect {
        return LParen
    }
}
