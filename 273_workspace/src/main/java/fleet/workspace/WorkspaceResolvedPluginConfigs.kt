package fleet.workspace

import fleet.bundles.ResolvedPluginsConfig
import fleet.kernel.plugins.PluginReloadRequest
import fleet.kernel.queryAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

/** The workspace's resolved plugin config (for the running ship version) with the plugin reload requests, as they change. */
fun workspaceResolvedPluginConfigs(): Flow<Pair<ResolvedPluginsConfig, Set<PluginReloadRequest>>> =
  queryAsFlow(WorkspacePluginsWorkspaceResolvedPluginConfigsClosure).filterNotNull().distinctUntilChanged()
