/*
 * Gives RunAnythingService a client side in which every API call is forwarded to one
 * invocationHandler. The handler receives the method name and the arguments in declaration order,
 * and its result is cast to each method's return type. Service-entity behaviour comes from a
 * DetachedServiceEntity delegate.
 */
package fleet.common.run.impl

import fleet.common.topology.DetachedServiceEntity
import fleet.common.topology.ServiceEntity
import fleet.protocol.run.RunAnythingApi
import fleet.api.ProjectRootId
import fleet.protocol.run.RunAnythingProviderDescriptor
import fleet.protocol.run.RunAnythingProviderId
import fleet.protocol.run.RunTask

import kotlinx.coroutines.flow.Flow

class RunAnythingServiceClientStub(val invocationHandler: suspend (name: String, args: Array<*>) -> Any?) : RunAnythingService, ServiceEntity<RunAnythingApi> by DetachedServiceEntity() {
  override suspend fun findRunAnythingProviders(projectId: ProjectRootId): Flow<RunAnythingProviderDescriptor> {
    // The handler must read arguments by position, here just projectId.
    return invocationHandler("findRunAnythingProviders", arrayOf(projectId)) as Flow<RunAnythingProviderDescriptor>
  }

  override suspend fun getCommands(projectId: ProjectRootId, providerId: RunAnythingProviderId, pattern: String, maxItems: Int): Flow<String> {
    // maxItems travels boxed in the argument array with the other three arguments, in order.
    return invocationHandler("getCommands", arrayOf(projectId, providerId, pattern, maxItems)) as Flow<String>
  }

  /**
   * Unlike the Flow casts, this cast checks the concrete RunTask type. A result of any other type
   * throws ClassCastException here.
   */
  override suspend fun getRunTask(projectId: ProjectRootId, providerId: RunAnythingProviderId, command: String): RunTask {
    return invocationHandler("getRunTask", arrayOf(projectId, providerId, command)) as RunTask
  }
}
