/*
 * Exposes a language server connection as a backend service. Info is read from the client, and
 * progress updates come from the client's progress reporter. Cancelling a progress sends the
 * server a work-done-progress cancel for the matching token.
 */
package fleet.workspace.lsp

import fleet.api.BackendInfo
import fleet.api.BackendProgress
import fleet.api.BackendProgressId
import fleet.api.BackendServiceApi
import fleet.api.BackendStatus
import fleet.api.ProjectRootId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import org.eclipse.lsp4j.WorkDoneProgressCancelParams

internal class LspBackendApi(private val lspClient: LspLanguageClient) : BackendServiceApi {

  override suspend fun getInfo(): BackendInfo {
    return lspClient.getBackendInfo()
  }

  override suspend fun subscribeForProgresses(): Flow<List<BackendProgress>> {
    return lspClient.progressReporter.subscribeForProgressUpdates()
  }

  override suspend fun cancelProgress(progressId: BackendProgressId) {
    // A progress id with no known token is ignored, and nothing is sent to the server.
    val token = lspClient.progressReporter.getProgressToken(progressId) ?: return
    lspClient.newRequest().cancelProgress(WorkDoneProgressCancelParams(token))
  }

  /**
   * Pausing and resuming do nothing, and status updates form an empty flow.
   */
  override suspend fun pauseProgress(progressId: BackendProgressId) = Unit

  override suspend fun resumeProgress(progressId: BackendProgressId) = Unit

  override suspend fun subscribeForStatusUpdates(projectId: ProjectRootId): Flow<BackendStatus> = emptyFlow()

  override suspend fun sayGoodbye(): Nothing {
    TODO("not implemented")
  }
}
