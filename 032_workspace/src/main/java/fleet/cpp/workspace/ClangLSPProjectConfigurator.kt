/*
 * Sets up clangd as a C++ project configurator. Before handing off to the base discovery, it
 * records each workspace root's latest discovered matches. For each served project root it runs a
 * worker that watches the clangd compilation database candidates. On every change the worker picks
 * the best candidates through the filesystem service, then either raises a shared "No compilation
 * database" smart-mode error or clears it.
 */
package fleet.cpp.workspace

import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.findWorkspaceRootEntity
import fleet.common.fs.fsService
import fleet.cpp.common.CLANGD_CONFIGURATOR_ID
import fleet.cpp.common.ClangSmartModeNoComplicationCommandProblemId
import fleet.kernel.change
import fleet.kernel.rete.collectMatches
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.kernel.shared
import fleet.plugins.smartMode.common.SmartModeProblemSeverity
import fleet.plugins.smartMode.common.createOrUpdateSmartModeProblemEntity
import fleet.plugins.smartMode.common.withCategory
import fleet.plugins.smartMode.common.withTitle
import fleet.util.openmap.SerializableOpenMap
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

interface ClangLSPProjectConfigurator : ClangProjectConfiguratorBase {
  override val label: String get() = "clangd"

  override val id: ConfiguratorId get() = CLANGD_CONFIGURATOR_ID

  override suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity) {
    // coroutineScope waits for its children, so serveProjectRoot returns only once the launched
    // worker ends or is cancelled.
    coroutineScope {
      launch {
        startMissedCompileCommandsWorker(projectRootEntity)
      }
    }
  }


  override suspend fun discoverProjectDirectories(matches: Set<FileAddress>, root: SharedWorkspaceRootEntity): List<FileAddress>? {
    // Remember the latest matches for this workspace root, creating the record on first discovery
    change {
      LatestDiscoveredProjectStructure.sharedWorkspaceRootEntityAttr.entity(root)?.also { latestDiscoveredProjectStructure ->
        latestDiscoveredProjectStructure[LatestDiscoveredProjectStructure.matchesAttr] = matches
      } ?: LatestDiscoveredProjectStructure.new { latestDiscoveredProjectStructure ->
        latestDiscoveredProjectStructure[LatestDiscoveredProjectStructure.sharedWorkspaceRootEntityAttr] = root
        latestDiscoveredProjectStructure[LatestDiscoveredProjectStructure.matchesAttr] = matches
      }
    }
    // The record is written in its own change before delegating, so the base result does not
    // depend on it.
    return super.discoverProjectDirectories(matches, root)
  }

  suspend fun startMissedCompileCommandsWorker(projectRootEntity: SharedProjectRootEntity) {
    // The query yields null while the project root lies under no workspace root; the filter below
    // drops those matches.
    val discoveredCompilationDatabasesFlow = query {
      val workspaceRootEntity = findWorkspaceRootEntity(projectRootEntity.fileAddress) ?: return@query null
      findClangdCDBCandidates(workspaceRootEntity)
    }.matchesFlow()

    discoveredCompilationDatabasesFlow.filter { match ->
      match.value != null
    }.collectMatches { values ->
      val fsService = fsService(projectRootEntity.fileAddress) ?: return@collectMatches
      // The filter above already removed null values, which the non-null assertion relies on.
      val compilationDatabaseCandidates = chooseBestClangdCDBs(fsService, values!!)
      if (compilationDatabaseCandidates.isEmpty()) {
        change {
          shared {
            // The entity is created or updated under a fixed problem ID and project root, so
            // repeated empty results refresh one problem rather than adding more.
            createOrUpdateSmartModeProblemEntity(
              ClangSmartModeNoComplicationCommandProblemId,
              projectRootEntity,
              SmartModeProblemSeverity.Error,
              SerializableOpenMap.empty().withCategory("C++").withTitle("No compilation database"))
          }
        }
      }
      else {
        change {
          // A non-empty choice clears any error raised by an earlier empty result.
          noCompilationCommandProblemCleared(projectRootEntity)
        }
      }
    }
  }
}
