/*
 * Suspending hook whose invocation only calls addRemoveSettings.
 */
package fleet.language.javascript

import fleet.language.javascript.node.addRemoveSettings

internal object JSPluginLoadClosure28 : suspend () -> Unit {
    override suspend fun invoke() {
        addRemoveSettings()
    }
}
