/*
 * Implements FusControllerService on the client side by sending each API call to invocationHandler
 * with its method name, arguments and continuation. The ServiceEntity part is delegated to a
 * DetachedServiceEntity.
 */
package fleet.common.fus

import fleet.api.FusControllerApi

import fleet.common.topology.ServiceEntity
import fleet.common.topology.DetachedServiceEntity

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class FusControllerServiceClientStub(val invocationHandler: (methodName: String, args: Array<out Any>?, continuation: Continuation<Any>) -> Any) : FusControllerService, ServiceEntity<FusControllerApi> by DetachedServiceEntity() {
override suspend fun setReportingState(enabled: Boolean) {
  // Arguments are packed in parameter order, here just the one flag.
  val os = arrayOf<Any>(enabled)
  // the handler gets the caller's continuation and may return COROUTINE_SUSPENDED
  @Suppress("UNCHECKED_CAST")
  return suspendCoroutineUninterceptedOrReturn { c -> invocationHandler.invoke("setReportingState", os, c as Continuation<Any>) }
}}
