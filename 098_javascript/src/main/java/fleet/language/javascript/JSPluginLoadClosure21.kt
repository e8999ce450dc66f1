/*
 * Registers aspects by calling jsTsNodeAspects on the given aspects registrar.
 */
package fleet.language.javascript

import fleet.frontend.lang.AspectsRegistrar

internal object JSPluginLoadClosure21: (AspectsRegistrar) -> Unit {
    override fun invoke(registrar: AspectsRegistrar) {
        registrar.jsTsNodeAspects()
    }
}
