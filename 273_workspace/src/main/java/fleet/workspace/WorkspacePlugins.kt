package fleet.workspace

import fleet.bundles.PluginRepository
import fleet.bundles.PluginsConfig
import fleet.bundles.asPluginRepository
import fleet.bundles.resolveWorkspacePlugins
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.common.plugins.bundledPluginSet
import fleet.common.plugins.bundledPluginsConfig
import fleet.common.plugins.currentShipPluginVersion
import fleet.kernel.change
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.flow.collectLatest

/**
 * Holds a logger named after this object for the workspace package.
 */
internal object WorkspacePlugins {
  val logger: KLogger = KLoggers.logger(WorkspacePlugins::class)
}

/**
 * Keeps the workspace's resolved plugins config in the database: a config resolved beforehand is written as is; a flow
 * of configs is resolved against the bundled plugins each time it yields a new config. No marketplace repository
 * serves this process, so [provideMarketplaceRepository] adds none.
 */
internal suspend fun pluginsConfigResolution(pluginsMode: PluginConfigResolutionMode, provideMarketplaceRepository: Boolean) {
  when (pluginsMode) {
    is PluginConfigResolutionMode.Resolved -> change(WorkspacePluginsPluginsConfigResolutionClosure2x1(pluginsMode))
    is PluginConfigResolutionMode.ConfigsFlow -> {
      if (provideMarketplaceRepository) WorkspacePlugins.logger.info("No marketplace repository; resolving against bundled plugins")
      val repository = bundledPluginSet().asPluginRepository()
      val defaultConfig = bundledPluginsConfig()
      pluginsMode.configs.collectLatest { config -> pluginConfigResolution(config, defaultConfig, repository) }
    }
  }
}

/**
 * Resolves [config] and records its problems. The first resolved config is applied without asking; a later different
 * one is applied when a frontend has approved it (its commands after [defaultConfig]'s, or the resolved config), and
 * proposed to the user otherwise.
 */
private suspend fun pluginConfigResolution(config: PluginsConfig, defaultConfig: PluginsConfig, repository: PluginRepository) {
  val result = resolveWorkspacePlugins(config, currentShipPluginVersion(), repository)
  change(WorkspacePluginsPluginConfigResolutionClosure6x6)
  change(WorkspacePluginsPluginConfigResolutionClosure6x1(result))
  change { WorkspacePluginsPluginConfigResolutionClosure7x2(result.config, WorkspacePluginsPluginConfigResolutionClosure4(), defaultConfig, config)(this) }
}
