/*
 * Client-side auto-import service that turns every API call into one invocation-handler call named
 * after the method, always with an empty parameter array. ServiceEntity members are delegated to a
 * DetachedServiceEntity instance.
 */
package fleet.common

import fleet.api.AutoImportApi

import fleet.common.topology.ServiceEntity
import fleet.common.topology.DetachedServiceEntity

import fleet.api.AutoImportNotification
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow

/**
 * The handler returns either the result or the suspension marker, and later resumes the
 * continuation with a value of the method's return type, otherwise the cast fails.
 */
public class AutoImportApiServiceClientStub(
  public val invocationHandler: (methodName: String, params: Array<Any>, continuation: Continuation<Any>) -> Any,
) : AutoImportApiService, ServiceEntity<AutoImportApi> by DetachedServiceEntity() {

  // Each call hands the caller's continuation straight to the handler, which may suspend or return the result.
  override suspend fun hideNotification(): Unit =
    suspendCoroutineUninterceptedOrReturn<Any> { continuation ->
      invocationHandler("hideNotification", emptyArray(), continuation)
    } as Unit

  override suspend fun scheduleImport(): Unit =
    suspendCoroutineUninterceptedOrReturn<Any> { continuation ->
      invocationHandler("scheduleImport", emptyArray(), continuation)
    } as Unit

  /**
   * The handler produces the flow; the stub only casts whatever comes back.
   */
  override suspend fun subscribeForImportNotifications(): Flow<AutoImportNotification> =
    suspendCoroutineUninterceptedOrReturn<Any> { continuation ->
      invocationHandler("subscribeForImportNotifications", emptyArray(), continuation)
    } as Flow<AutoImportNotification>
}
