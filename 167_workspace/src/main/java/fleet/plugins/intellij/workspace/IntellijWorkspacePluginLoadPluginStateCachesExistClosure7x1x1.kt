package fleet.plugins.intellij.workspace

import fleet.api.WorkspaceId
import fleet.api.exists
import fleet.common.topology.Fsdaemon
import kotlinx.coroutines.CoroutineScope

class IntellijWorkspacePluginLoadPluginStateCachesExistClosure7x1x1(
  private val workspaceId: WorkspaceId,
  private val fsd: Fsdaemon,
) : suspend (CoroutineScope) -> Boolean {
  // Caches count as present if the config dir of the dock-based path layout exists
  override suspend fun invoke(scope: CoroutineScope): Boolean {
    // Only the dock-based layout keyed by the workspace id is checked; a missing config dir means
    // false.
    val oldConventionPaths = IdeaPaths.fromDock(workspaceId.toString())
    return fsd.host.fs.fs.exists(oldConventionPaths.configPath)
  }
}
