/*
 * Client-side ProjectRootsHookService that forwards each call to the supplied invocation handler
 * as a method name plus argument array, then casts the result back. Its ServiceEntity members are
 * delegated to a DetachedServiceEntity.
 */
package fleet.common

import fleet.api.ProjectRootsHookApi

import fleet.common.topology.ServiceEntity
import fleet.common.topology.DetachedServiceEntity

import fleet.api.DocumentSubscription
import fleet.api.ProjectRoot
import fleet.api.ProjectRootId
import fleet.api.ProjectRootStatus

import kotlinx.coroutines.flow.Flow

class ProjectRootsHookServiceClientStub(val invocationHandler: suspend (methodName: String, argv: Array<Any?>) -> Any?) : ProjectRootsHookService, ServiceEntity<ProjectRootsHookApi> by DetachedServiceEntity() {
  override suspend fun getDocumentStatuses(): DocumentSubscription {
    return invocationHandler("getDocumentStatuses", arrayOf()) as DocumentSubscription
  }
  override suspend fun getProjectRootStatuses(): Flow<Map<ProjectRootId, ProjectRootStatus>> {
    // The generic Flow cast is unchecked, so a wrong element type shows up only when values are
    // collected.
    return invocationHandler("getProjectRootStatuses", arrayOf()) as Flow<Map<ProjectRootId, ProjectRootStatus>>
  }
  override suspend fun openProjectRoots(roots: List<ProjectRoot>) {
    // The handler's result is ignored.
    invocationHandler("openProjectRoots", arrayOf(roots))
  }
}
