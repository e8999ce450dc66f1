/*
 * Reads the resolved plugin config from the WorkspaceResolvedPluginsConfigEntity and pairs it with
 * all PluginReloadRequest entities. This is the pair shape that ResolvedPluginConfigsFlowCollector
 * unpacks. It returns null when singleOrNull yields no entity or when the entity has no config.
 */
package fleet.workspace

import com.jetbrains.rhizomedb.byEntityType
import fleet.bundles.ResolvedPluginsConfig
import fleet.common.plugins.WorkspaceResolvedPluginsConfigEntity
import fleet.common.plugins.currentShipPluginVersion
import fleet.kernel.plugins.PluginReloadRequest

internal object WorkspacePluginsWorkspaceResolvedPluginConfigsClosure : () -> Pair<ResolvedPluginsConfig, Set<PluginReloadRequest>>? {
  override fun invoke(): Pair<ResolvedPluginsConfig, Set<PluginReloadRequest>>? =
    WorkspaceResolvedPluginsConfigEntity.singleOrNull()?.let { entity ->
      entity.resolvedPluginsConfig?.let { resolvedPluginsConfig ->
        resolvedPluginsConfig.takeIf { it.shipVersion == currentShipPluginVersion() }?.let { resolvedConfig ->
          resolvedConfig to byEntityType(PluginReloadRequest::class)
        }
      }
    }
}
