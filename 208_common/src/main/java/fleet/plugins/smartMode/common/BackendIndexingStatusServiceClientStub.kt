/*
 * Client-side implementation of the indexing status service that sends each call through one
 * supplied handler; its service entity members are delegated to a detached service entity.
 */
package fleet.plugins.smartMode.common

import fleet.common.topology.DetachedServiceEntity
import fleet.common.topology.ServiceEntity
import fleet.plugins.smartMode.protocol.BackendIndexingStatusApi
import fleet.api.ProjectRootId
import kotlinx.coroutines.flow.Flow

// Forwards every call to the invocation handler by method name and arguments.
class BackendIndexingStatusServiceClientStub(
  val invocationHandler: suspend (String, Array<Any?>) -> Any?
) : BackendIndexingStatusService, ServiceEntity<BackendIndexingStatusApi> by DetachedServiceEntity() {
  /**
   * The handler's result is discarded and Unit is returned, because the API method returns
   * nothing.
   */
  override suspend fun setIndexingStatus(projectId: ProjectRootId) = invocationHandler("setIndexingStatus", arrayOf(projectId)).let { Unit }

  override suspend fun clearIndexingStatus(projectId: ProjectRootId) = invocationHandler("clearIndexingStatus", arrayOf(projectId)).let { Unit }

  /**
   * The handler must return a Flow; any other object throws ClassCastException here, and the set
   * element types are only checked later, when values are collected.
   */
  override suspend fun subscribeForProjectsWithExplicitlySetIndexingStatus(): Flow<Set<ProjectRootId>> {
    @Suppress("UNCHECKED_CAST")
    return (invocationHandler("subscribeForProjectsWithExplicitlySetIndexingStatus", arrayOf()) as Flow<Set<ProjectRootId>>)
  }

  /**
   * Started and finished reports are separate calls, and the handler receives them in whatever
   * order the caller makes them.
   */
  override suspend fun reportBatchChangeStarted(projectId: ProjectRootId) = invocationHandler("reportBatchChangeStarted", arrayOf(projectId)).let { Unit }

  override suspend fun reportBatchChangeFinished(projectId: ProjectRootId) = invocationHandler("reportBatchChangeFinished", arrayOf(projectId)).let { Unit }
}
