/*
 * Client side of BuildProgressService. Each API method passes its name and an argument array to
 * invocationHandler, then casts the untyped result to the declared Flow type. The entity part of
 * the interface comes from a DetachedServiceEntity.
 */
package fleet.common

import fleet.api.BuildProgressApi

import fleet.common.topology.ServiceEntity
import fleet.common.topology.DetachedServiceEntity

import fleet.api.BuildProgressDescriptor
import fleet.api.BuildProgressEvent
import fleet.api.BuildProgressId
import fleet.api.BuildResult

import kotlinx.coroutines.flow.Flow

class BuildProgressServiceClientStub(val invocationHandler: suspend (methodName: String, args: Array<Any?>) -> Any?) : BuildProgressService, ServiceEntity<BuildProgressApi> by DetachedServiceEntity() {

  override suspend fun getEvents(progressId: BuildProgressId, result: BuildResult?): Flow<BuildProgressEvent> {
    @Suppress("UNCHECKED_CAST")
    return invocationHandler("getEvents", arrayOf<Any?>(progressId, result)) as Flow<BuildProgressEvent>
  }

  override suspend fun subscribe(progressId: BuildProgressId, lastEventId: Long): Flow<BuildProgressEvent> {
    @Suppress("UNCHECKED_CAST")
    return invocationHandler("subscribe", arrayOf<Any?>(progressId, lastEventId)) as Flow<BuildProgressEvent>
  }

  override suspend fun subscribeForProgresses(): Flow<List<BuildProgressDescriptor>> {
    @Suppress("UNCHECKED_CAST")
    return invocationHandler("subscribeForProgresses", arrayOfNulls<Any>(0)) as Flow<List<BuildProgressDescriptor>>
  }
}
