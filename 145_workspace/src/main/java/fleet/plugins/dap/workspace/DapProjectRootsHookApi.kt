/*
 * Tracks which opened project roots are Ready and which are Ignored, depending on whether a root's
 * project type is in the current type list. openProjectRoots and updateProjectTypes each store
 * their input and rebuild the whole map, so either may be called first. Until any types arrive,
 * every root is Ignored.
 */
package fleet.plugins.dap.workspace

import fleet.api.DocumentStatus
import fleet.api.DocumentSubscription
import fleet.api.ProjectRoot
import fleet.api.ProjectRootId
import fleet.api.ProjectRootStatus
import fleet.api.ProjectRootsHookApi
import fleet.api.workspace.document.MediaType
import fleet.common.debug.debugConsoleMediaType
import fleet.common.util.statusesFlow
import fleet.protocol.code.completion.CompletionApi
import fleet.rpc.core.toRpc
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class DapProjectRootsHookApi : ProjectRootsHookApi {
  private val statusFlow = MutableStateFlow<Map<ProjectRootId, ProjectRootStatus>>(emptyMap())
  private var projectTypes = emptyList<String>()
  private var lastRoots = emptyList<ProjectRoot>()

  override suspend fun getProjectRootStatuses(): Flow<Map<ProjectRootId, ProjectRootStatus>> =
    statusFlow

  override suspend fun getDocumentStatuses(): DocumentSubscription {
    val emptyList = emptyList<DocumentStatus>()
    // Document statuses start empty; later ones come from this flow, built from the CompletionApi
    // class name and the debug console media type.
    val flow = statusesFlow(setOf(CompletionApi::class.qualifiedName!!)) {
      listOf(debugConsoleMediaType)
    }
    return DocumentSubscription(emptyList, flow.toRpc())
  }

  override suspend fun openProjectRoots(roots: List<ProjectRoot>) {
    lastRoots = roots
    updateStatusFlow()
  }

  fun updateProjectTypes(projectTypes: List<String>) {
    this.projectTypes = projectTypes
    updateStatusFlow()
  }

  private fun updateStatusFlow() {
    val (configuredRoots, ignoredRoots) = lastRoots.partition { root ->
      root.projectType in projectTypes
    }
    // If an id appears in both lists, the Ignored entry wins, because the right-hand map of +
    // overrides the left.
    statusFlow.value = configuredRoots.associate { it.id to ProjectRootStatus.Ready } +
                     ignoredRoots.associate { it.id to ProjectRootStatus.Ignored }
  }
}
