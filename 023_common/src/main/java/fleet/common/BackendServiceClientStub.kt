/*
 * Implements BackendService on the calling side by turning each method into a call to the
 * invocation handler, passing the method's name and its arguments in an array. Entity bookkeeping
 * is delegated to a DetachedServiceEntity, and both stored properties throw
 * UnsupportedOperationException on any access. Results come back untyped and are cast to each
 * method's declared type, so the handler must return a value matching the name it was given.
 */
package fleet.common

import fleet.api.BackendServiceApi

import fleet.common.topology.ServiceEntity
import fleet.common.topology.DetachedServiceEntity

import fleet.api.BackendInfo
import fleet.api.BackendProgress
import fleet.api.BackendProgressId
import fleet.api.BackendStatus
import fleet.api.ProjectRootId

import kotlinx.coroutines.flow.Flow

class BackendServiceClientStub(val invocationHandler: suspend (String, Array<Any>) -> Any?) : BackendService, ServiceEntity<BackendServiceApi> by DetachedServiceEntity() {
  // The stub stands for no entity: its stored attributes cannot be read or written.
  override var info: BackendInfo
    get() = throw UnsupportedOperationException("an rpc client stub is not an entity")
    set(_) = throw UnsupportedOperationException("an rpc client stub is not an entity")
  override var progresses: List<BackendProgress>?
    get() = throw UnsupportedOperationException("an rpc client stub is not an entity")
    set(_) = throw UnsupportedOperationException("an rpc client stub is not an entity")
  /**
   * Unit methods discard whatever the handler returns.
   */
  override suspend fun cancelProgress(progressId: BackendProgressId) {
    invocationHandler("cancelProgress", arrayOf(progressId))
  }
  override suspend fun getInfo(): BackendInfo {
    return invocationHandler("getInfo", arrayOf()) as BackendInfo
  }
  override suspend fun pauseProgress(progressId: BackendProgressId) {
    invocationHandler("pauseProgress", arrayOf(progressId))
  }
  override suspend fun resumeProgress(progressId: BackendProgressId) {
    invocationHandler("resumeProgress", arrayOf(progressId))
  }
  override suspend fun sayGoodbye() {
    invocationHandler("sayGoodbye", arrayOf())
  }
  /**
   * The cast does not check the Flow's element type, so a mismatch shows up only when items are
   * collected.
   */
  @Suppress("UNCHECKED_CAST")
  override suspend fun subscribeForProgresses(): Flow<List<BackendProgress>> {
    return invocationHandler("subscribeForProgresses", arrayOf()) as Flow<List<BackendProgress>>
  }
  @Suppress("UNCHECKED_CAST")
  override suspend fun subscribeForStatusUpdates(projectId: ProjectRootId): Flow<BackendStatus> {
    // The project id is the only argument, sent as a one-element array.
    return invocationHandler("subscribeForStatusUpdates", arrayOf(projectId)) as Flow<BackendStatus>
  }
}
