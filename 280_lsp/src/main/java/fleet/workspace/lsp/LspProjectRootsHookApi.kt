/*
 * Reports project-root and document statuses from an LSP client to the workspace. openProjectRoots
 * picks the roots this client owns, reconfigures the client with them inside a saga on the plugin
 * scope, and publishes one status per root to statusFlow, which getProjectRootStatuses returns as
 * is. getDocumentStatuses takes a snapshot of the client's current document states and pairs that
 * list with an RPC flow of later changes.
 */
package fleet.workspace.lsp

import fleet.api.DocumentStatus
import fleet.api.DocumentSubscription
import fleet.api.ProjectRoot
import fleet.api.ProjectRootId
import fleet.api.ProjectRootStatus
import fleet.api.ProjectRootsHookApi
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.rpc.core.toRpc
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow

internal class LspProjectRootsHookApi(private val pluginScope: PluginScope,
                                      private val lspClient: LspLanguageClient,
                                      private val label: String,
                                      private val currentApis: () -> Set<String>,
) : ProjectRootsHookApi {

  /**
   * Starts empty, so subscribers see no roots until an openProjectRoots call completes; each call
   * replaces the whole map rather than merging with earlier results.
   */
  private val statusFlow: MutableStateFlow<Map<ProjectRootId, ProjectRootStatus>> = MutableStateFlow(emptyMap())

  override suspend fun getProjectRootStatuses(): Flow<Map<ProjectRootId, ProjectRootStatus>> {
    return statusFlow
  }

  override suspend fun getDocumentStatuses(): DocumentSubscription {
    val documentStateFlow = lspClient.documentStates
    val initialStatuses = documentStateFlow.value.mapValues { (_, v) -> v.toDocumentStatus() }
    val initialList = initialStatuses.values.toList()
    // Emits status updates for document states that change after the initial snapshot
    val statusesFlow = flow(
      LspProjectRootsHookApiGetDocumentStatusesStatusFlowClosure(documentStateFlow, initialStatuses, this)
    ).toRpc()
    return DocumentSubscription(initialList, statusesFlow)
  }

  override suspend fun openProjectRoots(roots: List<ProjectRoot>) {
    saga(pluginScope) {
      // A root belongs to this client only if its projectType equals label and its host matches
      // the client's host; a root of the right type on another host goes to otherRoots and ends up
      // Ignored.
      val (lspRoots, otherRoots) = roots.partition { root -> root.projectType == label && root.fileAddress.hostId == lspClient.hostId }
      val result = lspRoots.let { lspProjectRoots -> lspClient.reconfigureRoots(lspProjectRoots) }
      // A single outcome applies to every LSP root, so one failed reconfiguration marks all of
      // them Failed, with the exception message or a fallback text.
      val connectionStatus = result.fold(
        onSuccess = { ProjectRootStatus.Ready },
        onFailure = { ProjectRootStatus.Failed(it.message ?: "LSP connection failed") }
      )
      val lspStatuses = lspRoots.associate { root -> root.id to connectionStatus }
      val otherStatuses = otherRoots.associate { root -> root.id to ProjectRootStatus.Ignored }
      statusFlow.value = lspStatuses + otherStatuses
    }.await()
  }

  /**
   * The API set and root ids are read at conversion time, so every document converted in one
   * snapshot gets the same values.
   */
  private fun DocumentState.toDocumentStatus(): DocumentStatus {
    return DocumentStatus(
      id,
      currentApis(),
      lspClient.projectRootIds(),
    )
  }
}
