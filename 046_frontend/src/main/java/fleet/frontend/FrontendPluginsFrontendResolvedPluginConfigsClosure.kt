package fleet.frontend

import com.jetbrains.rhizomedb.byEntityType
import fleet.bundles.ResolvedPluginsConfig
import fleet.common.plugins.currentShipPluginVersion
import fleet.kernel.plugins.PluginReloadRequest

/**
 * Returns the resolved frontend plugin config together with the pending reload requests.
 * Allows the success case when the frontend plugin configuration in the database has the same version that the client has.
 */
internal object FrontendPluginsFrontendResolvedPluginConfigsClosure : () -> Pair<ResolvedPluginsConfig, Set<PluginReloadRequest>>? {
  override fun invoke(): Pair<ResolvedPluginsConfig, Set<PluginReloadRequest>>? {
    // Yields null when there is no single config entity or it holds no resolved config.
    val resolvedPluginsConfig = FrontendResolvedPluginsConfigEntity.singleOrNull()?.resolvedPluginsConfig ?: return null
    // A config written for another ship plugin version counts as absent.
    val matching = resolvedPluginsConfig.takeIf { it.shipVersion == currentShipPluginVersion() } ?: return null
    // May be empty.
    val reloadRequests = byEntityType(PluginReloadRequest::class)
    return Pair(matching, reloadRequests)
  }
}
