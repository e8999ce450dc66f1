/*
 * Shows each plugin bundle from the applied plugin config, plus an "ALL" entry, in a goto panel,
 * and on confirm writes PluginReloadRequest entities into shared state through the plugin scope.
 * The companion object is the factory: it builds a provider bound to the plugin scope of the
 * surrounding composition and supplies the panel's placeholder and plaque labels. search emits one
 * list and hands the query text on with it, without filtering. onConfirm reads the config again,
 * so the list acted on may differ from the list that was shown.
 */
package fleet.frontend.ui.plugins

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.singletonOrNull
import fleet.frontend.PluginNameOrAll
import fleet.frontend.localPluginScope
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.GotoProviderWithListResult
import fleet.frontend.ui.gotoPanel.GotoProviderWithSimpleList
import fleet.kernel.plugins.AppliedPluginsConfig
import fleet.kernel.plugins.PluginReloadRequest
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext

internal class ReloadPluginGoToProvider(val pluginScope: PluginScope) : GotoProviderWithSimpleList<PluginNameOrAll>() {

    companion object : GotoProviderFactory<GotoProviderWithListResult<PluginNameOrAll>> {
        override val name: String get() = "Reload plugins"
        val ID: GotoProviderFactory.ID = GotoProviderFactory.ID("reload-plugins")

        @Composable
        override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<GotoProviderWithListResult<PluginNameOrAll>> {
            // Taken from the composition local, so reload requests go through the plugin scope of
            // the UI the panel is shown in.
            val pluginScope = localPluginScope.current
            return ReloadPluginGoToProvider(pluginScope)
        }

        override val ReadScope.placeholderText: String
            get() {
                return "Plugin name"
            }

        override val plaqueText: String
            get() {
                return "Reload plugins"
            }
    }

    override fun emptyText(): String {
        return ""
    }

    override suspend fun search(queryText: String, options: Map<GotoProviderSearchOption, Boolean>, limit: Int): Flow<GotoProviderWithListResult<PluginNameOrAll>> {
        // Null when no AppliedPluginsConfig singleton exists; the list then falls back to empty
        // and only ALL is offered.
        val appliedPluginsConfig = singletonOrNull(AppliedPluginsConfig::class)
        val pluginNames =
            appliedPluginsConfig?.pluginsConfig?.bundlesToLoad?.map { plugin -> plugin.name }?.map { name -> PluginNameOrAll.Name(name) } ?: emptyList()
        // Emits a single result in which ALL is appended after every plugin name, so it is always
        // the last entry.
        return flowOf(
            GotoProviderWithListResult(pluginNames + PluginNameOrAll.All, queryText, null)
        )
    }

    override fun itemName(item: PluginNameOrAll): String {
        return when (item) {
            PluginNameOrAll.All -> "ALL"
            is PluginNameOrAll.Name -> item.pluginName.name
        }
    }

    override fun onConfirm(actionContext: ActionContext, confirmedItem: PluginNameOrAll) {
        pluginScope.changeAsync {
            when (confirmedItem) {
                PluginNameOrAll.All -> {
                    // Read inside the change, so ALL covers the bundles configured when the change
                    // runs, not the list the user saw.
                    val pluginNames = singletonOrNull(AppliedPluginsConfig::class)?.pluginsConfig?.bundlesToLoad?.map { it.name } ?: emptyList()
                    // Every request for ALL is created within this one shared block.
                    shared {
                        pluginNames.forEach { name ->
                            new_(name, PluginReloadRequest::class) {
                                pluginName = name
                            }
                        }
                    }
                }
                is PluginNameOrAll.Name -> {
                    shared {
                        // Exactly one request, for the chosen plugin only.
                        new(PluginReloadRequest::class) {
                            pluginName = confirmedItem.pluginName
                        }
                    }
                }
            }
        }
    }

}
