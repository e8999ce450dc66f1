/*
 * Implements DiagnosticsService on the calling side by turning each suspend call into one call of
 * the supplied handler, with the method's name, an argument array and the caller's continuation.
 * Each method uses suspendCoroutineUninterceptedOrReturn, so a plain value returned by the handler
 * becomes the method's result at once. If the handler returns the suspension marker instead, it
 * takes over the continuation and must resume it later. ServiceEntity members are delegated to a
 * DetachedServiceEntity created for each stub.
 */
package fleet.plugins.smartMode.common

import fleet.api.DiagnosticsApi
import fleet.common.topology.DetachedServiceEntity
import fleet.common.topology.ServiceEntity
import fleet.api.BackendRestartNeeded
import fleet.api.CpuUsage
import fleet.api.DiagnosticsConnectionInfo
import fleet.api.MemoryUsage
import fleet.util.ExceptionEvent

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

import kotlinx.coroutines.flow.Flow

// Forwards every call to the invocation handler by method name, passing the raw continuation through.
@Suppress("UNCHECKED_CAST")
class DiagnosticsServiceClientStub(val invocationHandler: (String, Array<Any?>, Continuation<Any?>) -> Any?) : DiagnosticsService, ServiceEntity<DiagnosticsApi> by DetachedServiceEntity() {
  // The stub is no entity: the restart flag is read on the service entity, never here.
  override var restartNeeded: Boolean?
    get() = throw UnsupportedOperationException("an rpc client stub is not an entity")
    set(_) = throw UnsupportedOperationException("an rpc client stub is not an entity")


   /**
    * No parameters, so an empty array is passed; the handler's value is not type-checked at this
    * point.
    */
   override suspend fun getWorkspaceConnectionInfo(): DiagnosticsConnectionInfo {
      return suspendCoroutineUninterceptedOrReturn { continuation -> invocationHandler("getWorkspaceConnectionInfo", arrayOf(), continuation as Continuation<Any?>) }
   }

   /**
    * Suspends only to obtain the Flow; the handler supplies the Flow object itself as the result,
    * and collection happens later at the caller.
    */
   override suspend fun subscribeToCpuUsage(): Flow<CpuUsage> {
      return suspendCoroutineUninterceptedOrReturn { continuation -> invocationHandler("subscribeToCpuUsage", arrayOf(), continuation as Continuation<Any?>) }
   }

   override suspend fun subscribeToProcessCpuUsage(): Flow<CpuUsage> {
      return suspendCoroutineUninterceptedOrReturn { continuation -> invocationHandler("subscribeToProcessCpuUsage", arrayOf(), continuation as Continuation<Any?>) }
   }

   override suspend fun subscribeToMemoryUsage(): Flow<MemoryUsage> {
      return suspendCoroutineUninterceptedOrReturn { continuation -> invocationHandler("subscribeToMemoryUsage", arrayOf(), continuation as Continuation<Any?>) }
   }

   override suspend fun subscribeToProcessMemoryUsage(): Flow<MemoryUsage> {
      return suspendCoroutineUninterceptedOrReturn { continuation -> invocationHandler("subscribeToProcessMemoryUsage", arrayOf(), continuation as Continuation<Any?>) }
   }

   /**
    * The only method with an argument: configText, null included, becomes the single array
    * element, in parameter order.
    */
   override suspend fun configureAdditionalLogging(configText: String?): Unit =
      suspendCoroutineUninterceptedOrReturn { continuation -> invocationHandler("configureAdditionalLogging", arrayOf(configText), continuation as Continuation<Any?>) }

   override suspend fun threadDump(): String {
      return suspendCoroutineUninterceptedOrReturn { continuation -> invocationHandler("threadDump", arrayOf(), continuation as Continuation<Any?>) }
   }

   override suspend fun subscribeToBackendExceptions(): Flow<ExceptionEvent> {
      return suspendCoroutineUninterceptedOrReturn { continuation -> invocationHandler("subscribeToBackendExceptions", arrayOf(), continuation as Continuation<Any?>) }
   }

   /**
    * The handler's result is handed back as the BackendRestartNeeded value without any conversion.
    */
   override suspend fun invalidateCaches(): BackendRestartNeeded {
      return suspendCoroutineUninterceptedOrReturn { continuation -> invocationHandler("invalidateCaches", arrayOf(), continuation as Continuation<Any?>) }
   }

   /**
    * Any exception the handler throws or resumes with reaches the caller unchanged.
    */
   override suspend fun throwException(): Unit =
      suspendCoroutineUninterceptedOrReturn { continuation -> invocationHandler("throwException", arrayOf(), continuation as Continuation<Any?>) }
}
