/*
 * Returns WordNodeAspect itself, used directly as a value, on every invocation.
 */
package fleet.language.rust

import fleet.frontend.lang.WordNodeAspect

internal object RustPluginLoadClosure4x31 : (() -> WordNodeAspect) {
    override fun invoke(): WordNodeAspect {
        return WordNodeAspect
    }
}
