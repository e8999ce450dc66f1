/*
 * Registers the Python completion provider when the plugin loads, using the anonymized machine id
 * from the contributor's coroutine context to build A/B user info.
 */
package fleet.plugins.aiCompletion.python

import fleet.aiCompletion.frontend.ABUserInfo
import fleet.dock.connectors.anonymizedMachineIdGenerator
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class AiCompletionPythonPlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit>
    get() = Key

  override fun ContributionScope.load(pluginScope: PluginScope) {
    val dockContextElement = contributorScope.coroutineContext[anonymizedMachineIdGenerator]
    val abUserInfo = ABUserInfo.build(dockContextElement?.value)

    // If the context lacks that element or build returns null, the strategy passed is null.
    registerJetPythonProvider(abUserInfo?.strategy)
  }

  object Key : Plugin.Key<Unit>
}
