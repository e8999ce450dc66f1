package fleet.frontend

import fleet.bundles.PluginRepository
import fleet.bundles.PluginsConfig
import fleet.bundles.ResolvedPluginsConfig
import fleet.bundles.asPluginRepository
import fleet.bundles.resolveWorkspacePlugins
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.common.plugins.bundledPluginSet
import fleet.common.plugins.currentShipPluginVersion
import fleet.kernel.change
import kotlinx.coroutines.flow.collectLatest

/**
 * Keeps the frontend's resolved plugins config in the database: a config resolved beforehand is written as is; a flow
 * of configs is resolved against the bundled plugins each time it yields a new config. No marketplace repository
 * serves this process, so [provideMarketplaceRepository] adds none.
 */
suspend fun pluginsConfigResolution(pluginsMode: PluginConfigResolutionMode, provideMarketplaceRepository: Boolean) {
  when (pluginsMode) {
    is PluginConfigResolutionMode.Resolved -> storeFrontendResolvedPluginsConfig(pluginsMode.config)
    is PluginConfigResolutionMode.ConfigsFlow -> {
      if (provideMarketplaceRepository) FrontendPlugins.log.info("No marketplace repository; resolving against bundled plugins")
      val repository = bundledPluginSet().asPluginRepository()
      pluginsMode.configs.collectLatest { config -> resolveFrontendPluginsConfig(config, repository) }
    }
  }
}

private suspend fun resolveFrontendPluginsConfig(config: PluginsConfig, repository: PluginRepository) {
  val result = resolveWorkspacePlugins(config, currentShipPluginVersion(), repository)
  result.problems.forEach { problem -> FrontendPlugins.log.warn("Plugin resolution problem: $problem") }
  storeFrontendResolvedPluginsConfig(result.config)
}

private suspend fun storeFrontendResolvedPluginsConfig(config: ResolvedPluginsConfig) {
  change {
    val existing = FrontendResolvedPluginsConfigEntity.singleOrNull()
    if (existing == null) {
      new(FrontendResolvedPluginsConfigEntity) {
        it[FrontendResolvedPluginsConfigEntity.resolvedPluginsConfigAttr] = config
      }
    }
    else if (existing.resolvedPluginsConfig != config) {
      existing[FrontendResolvedPluginsConfigEntity.resolvedPluginsConfigAttr] = config
    }
  }
}
