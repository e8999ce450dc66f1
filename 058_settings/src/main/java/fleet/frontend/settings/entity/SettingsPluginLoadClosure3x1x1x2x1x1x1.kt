/*
 * A click handler that clears the toolchain selection of each given binding. It runs one saga in
 * the plugin scope over all binding entities and, inside it, sets each binding's selection to
 * null.
 */
package fleet.frontend.settings.entity

import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.frontend.impl.ToolchainSettingsDescriptorEntity
import fleet.toolchain.frontend.impl.changeSelection

import elnovia.ui.events.HandlerScope

internal class SettingsPluginLoadClosure3x1x1x2x1x1x1(val pluginScope: PluginScope, val bindingsWithDescriptors: List<Pair<ActiveToolchainBindEntity, ToolchainSettingsDescriptorEntity>>) : (HandlerScope) -> Unit {
  override fun invoke(ghostButton: HandlerScope) {
    // The list is turned into an array and spread as vararg, so every binding entity is passed to
    // the saga.
    pluginScope.saga(*bindingsWithDescriptors.map { it.first }.toTypedArray()) {
      // With an empty list, the saga gets no entities and the loop changes nothing.
      bindingsWithDescriptors.forEach { (binding, _) ->
        binding.changeSelection(null)
      }
    }
  }
}
