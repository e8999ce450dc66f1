/*
 * Caller-side ScanApiService that passes each scan call to the invocation handler as a method name
 * and argument array, then casts the result to a Flow of Update. Its host-service members are
 * delegated to a DetachedHostServiceEntity.
 */
package fleet.common

import fleet.api.ScanApi

import fleet.common.topology.HostServiceEntity
import fleet.common.topology.DetachedHostServiceEntity

import fleet.api.ProjectRootId
import fleet.api.ScanTimestamp
import fleet.api.Update

import kotlinx.coroutines.flow.Flow

class ScanApiServiceClientStub(val invocationHandler: suspend (methodName: String, args: Array<Any?>) -> Any?) : ScanApiService, HostServiceEntity<ScanApi> by DetachedHostServiceEntity() {
  override suspend fun scan(projectRootId: ProjectRootId, timestamp: ScanTimestamp?): Flow<Update> = invocationHandler("scan", arrayOf(projectRootId, timestamp)) as Flow<Update>
}
