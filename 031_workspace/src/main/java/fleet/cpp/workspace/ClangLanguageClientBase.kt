/*
 * A base class for clangd language clients that react to changes in compilation databases. For the
 * client's lifetime, a saga queries the clangd database candidates across all workspace roots and
 * keeps the ones on the client's host. It picks the best of them through the file system service
 * and passes the result to onCompilationDatabaseChanged, which each subclass implements.
 */
package fleet.cpp.workspace

import com.jetbrains.rhizomedb.Entity

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.kernel.saga
import fleet.workspace.lsp.LspLanguageClient

sealed class ClangLanguageClientBase(
  lifetime: Entity,
  pluginScope: PluginScope,
  config: ClangdConfigurationBase,
  hostId: HostId,
) : LspLanguageClient(lifetime, pluginScope, config, hostId) {
  protected val clangdConfig: ClangdConfigurationBase = config

  init {
    pluginScope.saga(lifetime) {
      val findClangdCdbCandidatesOfInterest = query {
        // Roots that have no candidates give null, which adds nothing to the combined list.
        SharedWorkspaceRootEntity.all().flatMap { roots: SharedWorkspaceRootEntity ->
          findClangdCDBCandidates(roots) ?: setOf()
        }
      }

      findClangdCdbCandidatesOfInterest.collect { allCandidates: List<ClangdCDBCandidate> ->
        // Only compilation databases located on this client's host are relevant.
        val hostCompilationDatabases = allCandidates.filter { it.file.hostId == hostId }

        val cdbsToUse = if (hostCompilationDatabases.isNotEmpty()) {
          // The file system service comes from the first candidate only. If none is available,
          // this update is skipped and subclasses are not notified.
          val fsService = fleet.common.fs.fsService(hostCompilationDatabases[0].file) ?: return@collect
          chooseBestClangdCDBs(fsService, hostCompilationDatabases)
        }
        else {
          // When this host has no candidates, subclasses are still notified, with an empty list,
          // so they can drop databases they were using before.
          emptyList()
        }

        onCompilationDatabaseChanged(cdbsToUse)
      }
    }
  }

  abstract suspend fun onCompilationDatabaseChanged(newCDBs: List<FileAddress>)
}
