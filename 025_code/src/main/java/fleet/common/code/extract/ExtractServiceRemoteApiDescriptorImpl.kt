/*
 * Describes the four remote methods of ExtractService for the RPC layer and dispatches incoming
 * calls to a local implementation. getSignature gives each method's parameter names and kotlinx
 * serializers, and call unpacks an argument array in that same positional order. Because the
 * sender builds its arguments from these descriptors, the order of parameterDescriptors in each
 * signature must match the indexes that call reads from args.
 */
package fleet.common.code.extract

import fleet.api.RpcResult
import fleet.api.SourcePosition
import fleet.api.SymbolLocation
import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.code.extract.ExtractTarget
import fleet.protocol.code.extract.ExtractTypeCacheHint
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature

import kotlin.coroutines.Continuation

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.PairSerializer
import kotlinx.serialization.builtins.serializer

public object ExtractServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<ExtractService> {
  /**
   * Fully qualified interface name; it also appears in the error message for unknown method names.
   */
  override val apiFqn: String = "fleet.common.code.extract.ExtractService"
  /**
   * Each branch matches on the Kotlin name of a function reference, so renaming an ExtractService
   * method changes the matched string automatically; any other name throws IllegalStateException
   * through error.
   */
  override fun getSignature(methodName: String): RpcSignature = when(methodName) {
    // The return value travels as a Pair of a String list and an ExtractTypeCacheHint.
    ExtractService::getAvailableExtractTypes.name -> RpcSignature(methodName = "getAvailableExtractTypes", parameterDescriptors = arrayOf(ParameterDescriptor("position", RemoteKind.Data(SourcePosition.serializer()))), RemoteKind.Data(PairSerializer(ListSerializer(String.serializer()), ExtractTypeCacheHint.serializer())))
    // Three parameters, whose descriptor order matches args[0], args[1] and args[2] in call; the
    // result is a map from String keys to QuickFixResponse values.
    ExtractService::applyExtract.name -> RpcSignature(methodName = "applyExtract", parameterDescriptors = arrayOf(ParameterDescriptor("expression", RemoteKind.Data(SymbolLocation.serializer())), ParameterDescriptor("extractType", RemoteKind.Data(String.serializer())), ParameterDescriptor("target", RemoteKind.Data(ExtractTarget.serializer()))), RemoteKind.Data(MapSerializer(String.serializer(), DaemonApi.QuickFixResponse.serializer())))
    // The result is an RpcResult serialized with a SymbolLocation list and a String as its two
    // type arguments.
    ExtractService::getExpressions.name -> RpcSignature(methodName = "getExpressions", parameterDescriptors = arrayOf(ParameterDescriptor("selection", RemoteKind.Data(SymbolLocation.serializer())), ParameterDescriptor("extractType", RemoteKind.Data(String.serializer()))), RemoteKind.Data(RpcResult.serializer(ListSerializer(SymbolLocation.serializer()), String.serializer())))
    ExtractService::getTargetsAndOccurrences.name -> RpcSignature(methodName = "getTargetsAndOccurrences", parameterDescriptors = arrayOf(ParameterDescriptor("expression", RemoteKind.Data(SymbolLocation.serializer())), ParameterDescriptor("extractType", RemoteKind.Data(String.serializer()))), RemoteKind.Data(PairSerializer(ListSerializer(ExtractTarget.serializer()), ListSerializer(SymbolLocation.serializer()))))
    else -> error("$apiFqn does not have method $methodName")
  }

  /**
   * Wraps the suspending proxy in the generated client stub, so callers see an ordinary
   * ExtractService.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): ExtractService = ExtractServiceClientStub(proxy)
  /**
   * Arguments are cast positionally without a size check, so a shorter array fails with an index
   * error and a wrong type fails with ClassCastException.
   */
  override suspend fun call(impl: ExtractService, methodName: String, args: Array<Any?>): Any? = when(methodName) {
    ExtractService::getAvailableExtractTypes.name -> impl.getAvailableExtractTypes(args[0] as SourcePosition)
    ExtractService::applyExtract.name -> impl.applyExtract(args[0] as SymbolLocation, args[1] as String, args[2] as ExtractTarget)
    ExtractService::getExpressions.name -> impl.getExpressions(args[0] as SymbolLocation, args[1] as String)
    ExtractService::getTargetsAndOccurrences.name -> impl.getTargetsAndOccurrences(args[0] as SymbolLocation, args[1] as String)
    else -> error("$apiFqn does not have method $methodName")
  }
}
