package fleet.ai.frontend.editor

import fleet.api.DocumentStatus
import fleet.api.DocumentSubscription
import fleet.api.ProjectRoot
import fleet.api.ProjectRootId
import fleet.api.ProjectRootStatus
import fleet.api.ProjectRootsHookApi
import fleet.rpc.core.toRpc
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf

/**
 * The project-roots side of the AI daemon, registered beside [AiDaemonApi]. The AI daemon works on
 * the open documents alone: it takes no project roots, so it reports no root statuses and no
 * document statuses, and opening roots leaves it as it is.
 */
class AiDaemonProjectRootsHookApi : ProjectRootsHookApi {
  override suspend fun getProjectRootStatuses(): Flow<Map<ProjectRootId, ProjectRootStatus>> =
    flowOf(emptyMap())

  override suspend fun getDocumentStatuses(): DocumentSubscription =
    DocumentSubscription(emptyList(), emptyFlow<DocumentStatus>().toRpc())

  override suspend fun openProjectRoots(roots: List<ProjectRoot>) {
  }
}
