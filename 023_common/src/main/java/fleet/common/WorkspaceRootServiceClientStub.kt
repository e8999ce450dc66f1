/*
 * Implements WorkspaceRootService on the client by forwarding every API call to one invocation
 * handler, along with the method name, an argument array and the caller's continuation. Entity
 * members come from a DetachedServiceEntity.
 */
package fleet.common

import fleet.api.WorkspaceRootApi

import fleet.common.topology.ServiceEntity
import fleet.common.topology.DetachedServiceEntity

import fleet.api.FileAddress
import fleet.util.UID

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@Suppress("UNCHECKED_CAST")
class WorkspaceRootServiceClientStub(val invocationHandler: (String, kotlin.Array<Any>, Continuation<Any?>) -> Any?) : WorkspaceRootService, ServiceEntity<WorkspaceRootApi> by DetachedServiceEntity() {
  /**
   * The handler can return a result directly or return the suspension marker and resume the
   * continuation later. The cast makes the continuation match the handler's Continuation<Any?>
   * parameter.
   */
  override suspend fun addWorkspaceRoot(address: FileAddress): UID = suspendCoroutineUninterceptedOrReturn { cont -> invocationHandler("addWorkspaceRoot", kotlin.arrayOf(address), cont as Continuation<Any?>) }
  override suspend fun removeWorkspaceRoot(address: FileAddress): Unit = suspendCoroutineUninterceptedOrReturn { cont -> invocationHandler("removeWorkspaceRoot", kotlin.arrayOf(address), cont as Continuation<Any?>) }
}
