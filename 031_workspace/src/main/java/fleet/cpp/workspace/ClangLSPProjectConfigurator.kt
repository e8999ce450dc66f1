/*
 * Registers two project configurators, clangd and clangd-indexer, and implements the clangd one.
 * During discovery it records the latest matched file set for each workspace root in a
 * LatestDiscoveredProjectStructure entity, then leaves the actual discovery to the base
 * implementation. Serving a project root starts a worker that watches the clangd compilation
 * database candidates of the root's workspace and passes each non-null match to a collector
 * closure.
 */
package fleet.cpp.workspace

import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.api.name
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.findWorkspaceRootEntity
import fleet.cpp.common.CLANGD_CONFIGURATOR_ID
import fleet.cpp.common.CLANGD_INDEX_CONFIGURATOR_ID
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.rete.collectMatches
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

private const val CompilationDatabaseFileName = "compile_commands.json"

/**
 * Only the last name segment is compared, so a compile_commands.json in any directory matches.
 */
internal fun isCompileCommandsJson(p: FileAddress) = p.name == CompilationDatabaseFileName

fun ContributionScope.registerClangConfigurator() {
  // Both entities are created on each call, so the clangd and clangd-indexer configurators are
  // registered together.
  new(ProjectConfiguratorEntity) {
    this[ProjectConfiguratorEntity.idAttr] = CLANGD_CONFIGURATOR_ID
    this[ProjectConfiguratorEntity.labelAttr] = "clangd"
    this[ProjectConfiguratorEntity.configuratorAttr] = ClangLSPProjectConfigurator()
  }

  new(ProjectConfiguratorEntity) {
    this[ProjectConfiguratorEntity.idAttr] = CLANGD_INDEX_CONFIGURATOR_ID
    this[ProjectConfiguratorEntity.labelAttr] = "clangd-indexer"
    this[ProjectConfiguratorEntity.configuratorAttr] = ClangIndexProjectConfigurator()
  }
}

private class ClangLSPProjectConfigurator : ClangProjectConfiguratorBase {
  override suspend fun discoverProjectDirectories(matches: Set<FileAddress>, root: SharedWorkspaceRootEntity): List<FileAddress> {
    change {
      // There is one structure entity per workspace root. An existing entity is updated in place,
      // so repeated discovery replaces the earlier matches instead of adding a second entity.
      val existing = entity(LatestDiscoveredProjectStructure.sharedWorkspaceRootEntityAttr, root)
      if (existing != null) {
        existing.set(LatestDiscoveredProjectStructure.matchesAttr, matches)
        existing
      }
      else {
        LatestDiscoveredProjectStructure.new {
          it[LatestDiscoveredProjectStructure.sharedWorkspaceRootEntityAttr] = root
          it[LatestDiscoveredProjectStructure.matchesAttr] = matches
        }
      }
    }
    // Recording happens first, in its own change, so the stored matches are current before the
    // base discovery runs.
    return super.discoverProjectDirectories(matches, root)
  }

  override suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity) {
    // coroutineScope suspends until the launched worker ends, so serveProjectRoot keeps running
    // for as long as the worker collects.
    coroutineScope {
      launch { startMissedCompileCommandsWorker(projectRootEntity) }
    }
  }

  suspend fun startMissedCompileCommandsWorker(projectRootEntity: SharedProjectRootEntity) {
    matchesFlow(query {
      // If the project root's address lies in no workspace root, the query yields null, and the
      // filter below drops that value.
      val rootEntity = projectRootEntity.fileAddress.findWorkspaceRootEntity() ?: return@query null
      findClangdCDBCandidates(rootEntity)
    }).filter { it.value != null }.collectMatches(
      ClangLSPProjectConfiguratorStartMissedCompileCommandsWorkerClosure4(projectRootEntity)
    )
  }
}
