/*
 * Bridges an LSP client to the project-roots hook API. Opening roots sends the client only those
 * whose project type equals the label and whose host matches the client, then publishes one status
 * per root through a state flow. Document statuses come as an initial snapshot plus a stream of
 * only changed entries, found by diffing each new snapshot of the client's document states against
 * the previous one.
 */
package fleet.workspace.lsp

import fleet.api.DocumentStatus
import fleet.api.DocumentSubscription
import fleet.api.ProjectRoot
import fleet.api.ProjectRootId
import fleet.api.ProjectRootStatus
import fleet.api.ProjectRootsHookApi
import fleet.rpc.core.toRpc
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.fold
import kotlinx.coroutines.flow.map

class LspProjectRootsHookApi(
  private val lspClient: LspLanguageClient,
  private val label: String,
  private val currentApis: () -> Set<String>,
) : ProjectRootsHookApi {
  /**
   * Replaced whole on each openProjectRoots call, so roots left out of the latest call drop out of
   * the map.
   */
  private val statusFlow: MutableStateFlow<Map<ProjectRootId, ProjectRootStatus>> = MutableStateFlow(mapOf())
  override suspend fun getProjectRootStatuses(): Flow<Map<ProjectRootId, ProjectRootStatus>> {
    return statusFlow
  }

  override suspend fun getDocumentStatuses(): DocumentSubscription {
    val documentStates = lspClient.documentStates
    val initial = documentStates.value.mapValues { (_, s) -> s.toDocumentStatus() }
    // Emits only the statuses that changed compared to the previously seen snapshot
    val updates = flow {
      documentStates.map {
        it.mapValues { (_, s) -> s.toDocumentStatus() }
      }.fold(initial) { oldStatuses, newStatuses ->
        newStatuses.forEach { (id, status) ->
          if (oldStatuses[id] != status) {
            emit(status)
          }
        }
        // Returning the new map makes it the baseline for the next comparison; documents that
        // disappear emit nothing.
        newStatuses
      }
    }
    return DocumentSubscription(
      initial.values.toList(),
      updates.toRpc()
    )
  }

  override suspend fun openProjectRoots(roots: List<ProjectRoot>) {
    val (lspRoots, otherRoots) = roots.partition {
      it.projectType == label && it.fileAddress.hostId == lspClient.hostId
    }
    // One reconfiguration result applies to every matched root, so a failure marks all of them
    // Failed with the same message.
    val connectionStatus: ProjectRootStatus = lspClient.reconfigureRoots(lspRoots)
      .map { ProjectRootStatus.Ready }
      .getOrElse { t -> ProjectRootStatus.Failed(t.message ?: "LSP connection failed") }
    statusFlow.value = lspRoots.associate {
      it.id to connectionStatus
    } + otherRoots.associate {
      it.id to ProjectRootStatus.Ignored
    }
  }

  private fun DocumentState.toDocumentStatus(): DocumentStatus = DocumentStatus(id, currentApis(), lspClient.projectRootIds())
}
