/*
 * Creates a new RustHashStringWordNodeAspect with argument 1 on each invocation.
 */
package fleet.language.rust

import fleet.frontend.lang.ValueNodeAspect

internal object RustPluginLoadClosure4x35 : (() -> ValueNodeAspect) {
    override fun invoke(): ValueNodeAspect {
        return RustHashStringWordNodeAspect(1)
    }
}
