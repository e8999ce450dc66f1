/*
 * Supplier that returns the WordNodeAspect object itself, not a new instance.
 */
package fleet.language.java

import fleet.frontend.lang.WordNodeAspect

internal object JavaPluginLoadClosure3x1 : () -> WordNodeAspect {
    override fun invoke(): WordNodeAspect {
        return WordNodeAspect
    }
}
