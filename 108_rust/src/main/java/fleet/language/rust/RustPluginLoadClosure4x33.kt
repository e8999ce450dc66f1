/*
 * Returns RustBaseStringWordNodeAspect as a ValueNodeAspect; RustPluginLoadClosure4x34 returns the
 * same value.
 */
package fleet.language.rust

import fleet.frontend.lang.ValueNodeAspect

internal object RustPluginLoadClosure4x33 : (() -> ValueNodeAspect) {
    override fun invoke(): ValueNodeAspect {
        return RustBaseStringWordNodeAspect
    }
}
