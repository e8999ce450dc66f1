/*
 * Invoking this object yields RParen, typed as a BraceNodeAspect.
 */
package fleet.language.rust

import fleet.frontend.lang.BraceNodeAspect

internal object RustPluginLoadClosure4x5 : (() -> BraceNodeAspect) {
    override fun invoke(): BraceNodeAspect {
        return RParen
    }
}
