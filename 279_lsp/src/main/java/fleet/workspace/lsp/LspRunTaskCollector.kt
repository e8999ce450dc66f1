/*
 * Exposes run task lookup backed by the LSP client through the run task collector API. Only
 * findRunTask queries the language client. Every other method answers with null, an empty flow or
 * an already closed channel, so callers see no tasks from those methods.
 */
package fleet.workspace.lsp

import andel.text.textLines
import fleet.api.ProjectRootId
import fleet.protocol.run.RunTask
import fleet.protocol.run.RunTaskCollectorApi
import fleet.protocol.run.RunTasksExecutionProblem
import fleet.protocol.run.TaskDescriptor
import fleet.util.UID
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow

class LspRunTaskCollector(private val lspClient: LspLanguageClient) : RunTaskCollectorApi {
  override suspend fun findRunTask(documentUid: UID, offset: Long?): RunTask? {
    val documentEntity = lspClient.lookupApplicableDocument(documentUid) ?: return null
    // A null offset yields a null position. Otherwise the offset is mapped to a line and column
    // through the document's text lines and then converted to the LSP position type.
    val position = offset?.let {
      documentEntity.text.view().textLines().offsetToColumnPosition(it).toLsp()
    }
    return lspClient.getRunConfigurationFor(documentUid, position)
  }

  override suspend fun findRunTaskByName(projectId: ProjectRootId, name: String): RunTask? {
    return null
  }

  override suspend fun susbcribeToInterceptedRunTasks(projectId: ProjectRootId): Flow<RunTask> {
    return emptyFlow()
  }

  override suspend fun susbcribeToRunTasksExecutionProblems(projectId: ProjectRootId): Flow<RunTasksExecutionProblem> {
    return emptyFlow()
  }

  override suspend fun subscribeOnRunTask(projectId: ProjectRootId): ReceiveChannel<Unit> {
    // The channel is closed before it is returned, so a consumer's loop ends at once without
    // receiving anything.
    return Channel<Unit>().apply { close() }
  }

  override suspend fun findAllProjectRunTasks(projectId: ProjectRootId): Flow<TaskDescriptor> {
    return flow {
    }
  }
}
