/*
 * Describes the remote-call contract of InlineService. It maps each of three method names to
 * serializers for its parameter and result, dispatches incoming calls by name onto a local
 * implementation, and wraps an outgoing proxy function into a client stub. getSignature and call
 * must list the same method names, or a described method cannot be dispatched; an unknown name
 * makes either one throw through error.
 */
package fleet.common.code.extract

import kotlin.coroutines.Continuation

import fleet.api.SymbolLocation
import fleet.protocol.code.extract.RefactoringResultCandidate

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * RPC descriptor for [InlineService]: method signatures, dispatch and client stub.
 */
object InlineServiceRemoteApiDescriptorImpl : fleet.rpc.RemoteApiDescriptor<fleet.common.code.extract.InlineService> {
  override val apiFqn: String get() {
    return "fleet.common.code.extract.InlineService"
  }

  /**
   * Each descriptor's serializer must match the cast that call applies to args[0]; for example,
   * canInline reads a SourcePosition and answers a Boolean.
   */
  override fun getSignature(methodName: String): fleet.rpc.RpcSignature = when (methodName) {
          "getExpressions" -> fleet.rpc.RpcSignature("getExpressions", arrayOf(fleet.rpc.ParameterDescriptor("sourceLocation", fleet.rpc.RemoteKind.Data(SymbolLocation.serializer()))), fleet.rpc.RemoteKind.Data(ListSerializer(SymbolLocation.serializer())))
          "canInline" -> fleet.rpc.RpcSignature("canInline", arrayOf(fleet.rpc.ParameterDescriptor("position", fleet.rpc.RemoteKind.Data(fleet.api.SourcePosition.serializer()))), fleet.rpc.RemoteKind.Data(Boolean.serializer()))
          "applyInline" -> fleet.rpc.RpcSignature("applyInline", arrayOf(fleet.rpc.ParameterDescriptor("expression", fleet.rpc.RemoteKind.Data(SymbolLocation.serializer()))), fleet.rpc.RemoteKind.Data(ListSerializer(RefactoringResultCandidate.serializer())))
          else -> error("fleet.common.code.extract.InlineService does not have method $methodName")
        }

  /**
   * Each method takes exactly one argument, so only args[0] is read; an argument of the wrong type
   * fails the cast with ClassCastException.
   */
  override suspend fun call(impl: fleet.common.code.extract.InlineService, methodName: String, args: Array<Any?>): kotlin.Any? = when (methodName) {
          "getExpressions" -> impl.getExpressions((args[0] as SymbolLocation))
          "canInline" -> impl.canInline((args[0] as fleet.api.SourcePosition))
          "applyInline" -> impl.applyInline((args[0] as SymbolLocation))
          else -> error("fleet.common.code.extract.InlineService does not have method $methodName")
        }

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): fleet.common.code.extract.InlineService {
    // The cast relies on the runtime form of a suspend lambda, which takes an extra trailing
    // Continuation parameter.
    return InlineServiceClientStub(proxy as (methodName: String, args: Array<Any?>, continuation: Continuation<Any?>) -> Any?)
  }
}
