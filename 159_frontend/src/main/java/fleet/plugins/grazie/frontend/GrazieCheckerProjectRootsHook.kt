package fleet.plugins.grazie.frontend

import fleet.api.DocumentSubscription
import fleet.api.ProjectRoot
import fleet.api.ProjectRootId
import fleet.api.ProjectRootStatus
import fleet.api.ProjectRootsHookApi
import fleet.api.workspace.document.MediaType
import fleet.common.language.MediaTypeDefinitionSharedEntity
import fleet.common.util.statusesFlow
import fleet.protocol.code.daemon.DaemonApi
import fleet.rpc.core.toRpc
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Reports every opened root as ready and subscribes the Grazie daemon to the documents whose
 * language has a text content extractor.
 */
class GrazieCheckerProjectRootsHook : ProjectRootsHookApi {
  private val flow = MutableStateFlow(mapOf<ProjectRootId, ProjectRootStatus>())

  override suspend fun openProjectRoots(roots: List<ProjectRoot>) {
    flow.update { roots.associate { it.id to ProjectRootStatus.Ready } }
  }

  override suspend fun getProjectRootStatuses(): Flow<Map<ProjectRootId, ProjectRootStatus>> = flow

  override suspend fun getDocumentStatuses(): DocumentSubscription =
    DocumentSubscription(emptyList(), statusesFlow(setOf(DaemonApi::class.qualifiedName!!), ::collectApplicableMediaTypes).toRpc())

  private fun collectApplicableMediaTypes(): List<MediaType> =
    MediaTypeDefinitionSharedEntity.all()
      .filter { definition -> definition.languageId?.let { findApplicableExtractor(it) } != null }
      .map { it.mediaType }
      .distinct()
}
