/*
 * Builds a goto-panel list of plugins to reload and turns the user's pick into reload requests in
 * shared kernel state. The companion factory creates the provider from the composition's local
 * plugin scope. `search` reads the applied plugins config to list each bundle to load, plus an
 * "ALL" entry, and `itemName` labels each entry. `onConfirm` then writes one `PluginReloadRequest`
 * for the chosen name, or one for every bundle when "ALL" is chosen.
 */
package fleet.frontend.ui.plugins

import androidx.compose.runtime.Composable
import fleet.frontend.PluginNameOrAll
import fleet.frontend.localPluginScope
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderWithListResult
import fleet.frontend.ui.gotoPanel.GotoProviderWithSimpleList
import fleet.kernel.plugins.AppliedPluginsConfig
import fleet.kernel.plugins.PluginReloadRequest
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import fleet.kernel.withKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext

private class ReloadPluginGoToProvider(val pluginScope: PluginScope) : GotoProviderWithSimpleList<PluginNameOrAll>() {

  override fun itemName(item: PluginNameOrAll): String {
    // A named entry shows its plugin's name, and the `All` entry shows as "ALL".
    val itemName = when(item) {
      is PluginNameOrAll.Name ->  item.pluginName.name
      PluginNameOrAll.All -> "ALL"
    }
    return itemName
  }

  override fun onConfirm(actionContext: ActionContext, confirmedItem: PluginNameOrAll) {
    // The change runs asynchronously in the plugin scope, so the requests may appear only after
    // `onConfirm` returns.
    pluginScope.changeAsync {
      when (confirmedItem) {
        is PluginNameOrAll.Name -> shared {
          new(PluginReloadRequest) {
            set(PluginReloadRequest.pluginNameAttr, confirmedItem.pluginName)
          }
        }
        PluginNameOrAll.All -> {
          // If `singleOrNull` finds no single config, the list is empty and choosing "ALL" creates
          // no requests.
          val appliedPluginsConfig = AppliedPluginsConfig.singleOrNull()
          val allLoadedPlugins = appliedPluginsConfig?.pluginsConfig?.bundlesToLoad?.map { it.name } ?: emptyList()
          shared {
            allLoadedPlugins.forEach { pluginName ->
              withKey(pluginName) {
                new(PluginReloadRequest) {
                  set(PluginReloadRequest.pluginNameAttr, pluginName)
                }
              }
            }
          }
        }
      }
    }
  }

  override fun emptyText(): String {
    return ""
  }

  companion object : GotoProviderFactory<GotoProviderWithListResult<PluginNameOrAll>> {
    val ID = GotoProviderFactory.ID("reload-plugins")
    override val name: String = "Reload plugins"
    override val plaqueText: String = "Reload plugins"
    override val ReadScope.placeholderText: String get() = "Plugin name"

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<GotoProviderWithListResult<PluginNameOrAll>> {
      // The cast throws `ClassCastException` if the local scope is not a `PluginScope`.
      val pluginScope = localPluginScope.current as PluginScope
      return ReloadPluginGoToProvider(pluginScope)
    }
  }

  override suspend fun search(queryText: String, options: Map<*, *>, limit: Int): Flow<GotoProviderWithListResult<PluginNameOrAll>> {
    val appliedPluginsConfig = AppliedPluginsConfig.singleOrNull()
    // With bundles a and b this gives [a, b], and `All` is appended next to make [a, b, ALL].
    val directPluginNames = appliedPluginsConfig?.pluginsConfig?.bundlesToLoad?.map { PluginNameOrAll.Name(it.name) } ?: emptyList()
    // `All` is always offered, so the list has at least one entry even when no config exists.
    val forcedSuggestions = listOf(PluginNameOrAll.All)
    return flowOf(GotoProviderWithListResult(directPluginNames + forcedSuggestions, queryText, null))
  }
}
