/*
 * Adapts a host-qualified global workspace provider to plain paths of one host. Root lookups wrap
 * the path in a FileAddress with that host and drop the host from the results. FileSearch joins
 * path segments with the first root's separator, looks up workspace files, keeps this host's
 * matches and emits their paths.
 */
package fleet.ai.frontend.providers

import ai.grazie.code.insight.model.WorkspaceProvider

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.frontend.ui.gotoPanel.getWorkspaceFiles

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class FleetLocalWorkspaceProvider(val host: HostId) : WorkspaceProvider<ProtocolPath> {
  override suspend fun findWorkspaceRoot(path: ProtocolPath): ProtocolPath? {
    return FleetGlobalWorkspaceProvider.findWorkspaceRoot(FileAddress(host, path))?.path
  }

  class FileSearch(val host: HostId) : WorkspaceProvider.FileSearch<ProtocolPath> {

    override suspend fun searchFiles(
      pathQuery: List<String>,
      type: WorkspaceProvider.FileSearch.Type,
      limit: Int,
    ): Flow<ProtocolPath> = flow {
      // first() suspends until a root is emitted and throws if the flow ends empty.
      val workspaceRoot = FleetLocalWorkspaceProvider(host).workspaceRoots().first()
      val separator = workspaceRoot.root.separator().toString()
      // For example, ["src","main"] with separator "/" gives "src/main".
      val query = pathQuery.joinToString(separator)
      val files = when (type) {
        WorkspaceProvider.FileSearch.Type.Files -> getWorkspaceFiles(query, limit)
        // The trailing separator matches entries inside a directory, and their parents are
        // reported below.
        WorkspaceProvider.FileSearch.Type.Directories -> getWorkspaceFiles("$query$separator", limit)
        // The two lookups can return up to twice the limit before deduplication.
        WorkspaceProvider.FileSearch.Type.FilesAndDirectories -> getWorkspaceFiles(query, limit) + getWorkspaceFiles("$query$separator", limit)
      }
        .asSequence()
        .mapNotNull { it.fileAddress }
        .filter { it.hostId == host }
        .map { it.path }
        .flatMap { path ->
          when (type) {
            WorkspaceProvider.FileSearch.Type.Files -> listOf(path)
            // A path with no parent is dropped.
            WorkspaceProvider.FileSearch.Type.Directories -> listOfNotNull(path.parent())
            WorkspaceProvider.FileSearch.Type.FilesAndDirectories -> listOfNotNull(path, path.parent())
          }
        }
        .distinct()
        .toList()
        .asFlow()
      emitAll(files)
    }
  }

  suspend fun workspaceRoots(): Flow<ProtocolPath> = FleetGlobalWorkspaceProvider.workspaceRoots().map { it.path }
}
