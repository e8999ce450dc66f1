package fleet.plugins.intellij.workspace

import fleet.api.HostId
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.workspaceId
import fleet.kernel.change
import fleet.kernel.waitForNotNull
import fleet.plugins.smartMode.protocol.BackendRequirements
import fleet.plugins.smartMode.workspace.BackendController
import fleet.rpc.client.durable
import fleet.util.async.catching
import fleet.common.topology.Fsdaemon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.coroutineScope

/**
 * Runs the intellij backend of a host; [backendFlavour] tells which backend to run on the host of
 * the given fsd (a local one, or one that has to be fetched first).
 */
internal class IntellijWorkspaceBackendController(
  private val backendFlavour: suspend CoroutineScope.(Fsdaemon) -> Deferred<IntellijBackendFlavour>,
) : BackendController {
  override suspend fun CoroutineScope.runBackend(hostId: HostId,
                                                 backendRequirements: BackendRequirements,
                                                 cc: suspend () -> Unit) {
    // Suspends until the workspace entity, its direct address and the host's fsd all exist.
    val workspaceEntity = waitForNotNull(IntellijWorkspacePluginLoadWorkspaceClosure7x1)
    val workspaceDirectAddress = waitForNotNull(IntellijWorkspacePluginLoadWorkspaceDirectAddressClosure7x1(workspaceEntity))
    val workspaceId = workspaceEntity.workspaceId
    val fsd = waitForNotNull(IntellijWorkspacePluginLoadFsdClosure7x1(hostId))

    // Names of this host's shared roots joined with "+", e.g. "a+b"; null when the host has none,
    // so the prefix falls back to "empty".
    val activeSrwrs = SharedWorkspaceRootEntity.all().filter { srwr ->
      srwr.dirAddress.hostId == hostId
    }.map { it.dirAddress.path.name }
     .takeIf { it.isNotEmpty() }
     ?.joinToString(separator = "+")

    // Decided before the prefix is built, since a match keeps the bare workspace ID and reuses
    // existing cache directories.
    val isMatch = durable(IntellijWorkspacePluginLoadPluginStateCachesExistClosure7x1x1(workspaceId, fsd))

    // reuse the existing caches under the workspace ID, otherwise prefix the directories with the active roots
    val directoriesPrefix = if (isMatch) {
      workspaceId.toString()
    } else {
      "${activeSrwrs ?: "empty"}.${workspaceId}"
    }
    val pluginState = getOrInitPluginState(directoriesPrefix)
    val workspaceInfo = WorkspaceInfo(workspaceId = workspaceId,
                                      workspaceHostId = workspaceEntity.workspaceHostId,
                                      ip = workspaceDirectAddress.ip,
                                      port = workspaceDirectAddress.port)
    val ideaPaths = IdeaPaths.fromDock(pluginState.directoriesPrefix)
    // A backend that could not be had (a failed download) is logged and recorded for this host
    // instead of thrown, and the backend is then not run. The backend is fetched in a scope of its
    // own, so that its failure ends here rather than cancelling the scope of this run.
    catching { coroutineScope { backendFlavour(fsd).await() } }.onFailure {
      IntellijWorkspacePlugin.logger.warn(it)
      change(IntellijWorkspacePluginLoadClosure7x2x1(hostId))
    }.getOrNull()?.let { backendFlavour ->
      runBackend(fsd, backendFlavour, backendRequirements, ideaPaths, workspaceInfo, cc)
    }
  }
}
