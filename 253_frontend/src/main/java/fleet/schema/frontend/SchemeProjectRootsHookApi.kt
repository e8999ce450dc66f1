package fleet.schema.frontend

import fleet.api.DocumentStatus
import fleet.api.DocumentSubscription
import fleet.api.ProjectRoot
import fleet.api.ProjectRootId
import fleet.api.ProjectRootStatus
import fleet.api.ProjectRootsHookApi
import fleet.common.document.DocumentFileEntity
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.queryMany
import fleet.kernel.rete.rawMap
import fleet.protocol.code.daemon.DaemonApi
import fleet.rpc.core.toRpc
import fleet.schema.common.schemaFor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

/**
 * Reports every opened root as ready, and subscribes the schema daemon to the documents whose file has a schema.
 */
class SchemeProjectRootsHookApi : ProjectRootsHookApi {
  private val statuses = MutableStateFlow(mapOf<ProjectRootId, ProjectRootStatus>())

  override suspend fun openProjectRoots(roots: List<ProjectRoot>) {
    statuses.value = roots.associate { it.id to ProjectRootStatus.Ready }
  }

  override suspend fun getProjectRootStatuses(): Flow<Map<ProjectRootId, ProjectRootStatus>> = statuses

  override suspend fun getDocumentStatuses(): DocumentSubscription =
    DocumentSubscription(emptyList(), schemaDocumentStatuses().toRpc())

  private fun schemaDocumentStatuses(): Flow<DocumentStatus> {
    val apis = setOf(DaemonApi::class.qualifiedName!!)
    return queryMany {
      DocumentFileEntity.all().filter { it.fileAddress.schemaFor() != null }.mapNotNull { it.document }.toSet()
    }.rawMap { DocumentStatus(it.value.uid, apis, emptyList()) }
      .matchesFlow().map { it.value }
  }
}
