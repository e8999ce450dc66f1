/*
 * Client-side InlineService that turns each suspend call into an invocationHandler call carrying
 * the method name, the arguments and the caller's continuation. Entity behaviour comes from a
 * DetachedServiceEntity delegate.
 */
package fleet.common.code.extract

import fleet.common.topology.ServiceEntity
import fleet.common.topology.DetachedServiceEntity
import fleet.protocol.code.extract.InlineApi
import fleet.api.SourcePosition
import fleet.api.SymbolLocation
import fleet.protocol.code.extract.RefactoringResultCandidate

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Stub class forwarding service method calls to RPC layer.
 */
class InlineServiceClientStub(val invocationHandler: (methodName: String, args: Array<Any?>, continuation: Continuation<Any?>) -> Any?) : InlineService, ServiceEntity<InlineApi> by DetachedServiceEntity() {
  /**
   * suspendCoroutineUninterceptedOrReturn lets the handler either return the result at once or
   * return COROUTINE_SUSPENDED and resume the continuation later. The continuation is cast to
   * Continuation<Any?> so one handler type serves every return type.
   */
  override suspend fun applyInline(expression: SymbolLocation): List<RefactoringResultCandidate> =
    suspendCoroutineUninterceptedOrReturn { continuation: Continuation<List<RefactoringResultCandidate>> -> invocationHandler("applyInline", arrayOf(expression), continuation as Continuation<Any?>) }

  /**
   * Same forwarding pattern; the name string must match the remote method name.
   */
  override suspend fun canInline(position: SourcePosition): Boolean =
    suspendCoroutineUninterceptedOrReturn { continuation: Continuation<Boolean> -> invocationHandler("canInline", arrayOf(position), continuation as Continuation<Any?>) }

  /**
   * The argument array keeps the single parameter in its declared position.
   */
  override suspend fun getExpressions(sourceLocation: SymbolLocation): List<SymbolLocation> =
    suspendCoroutineUninterceptedOrReturn { continuation: Continuation<List<SymbolLocation>> -> invocationHandler("getExpressions", arrayOf(sourceLocation), continuation as Continuation<Any?>) }
}
