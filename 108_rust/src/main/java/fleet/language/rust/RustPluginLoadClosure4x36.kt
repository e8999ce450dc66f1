/*
 * Creates a new RustHashStringWordNodeAspect with argument 2 on each invocation.
 */
package fleet.language.rust

import fleet.frontend.lang.ValueNodeAspect

internal object RustPluginLoadClosure4x36 : (() -> ValueNodeAspect) {
    override fun invoke(): ValueNodeAspect {
        return RustHashStringWordNodeAspect(2)
    }
}
