/*
 * Describes the extract RPC for both sides: getSignature gives, for each method name, the
 * serializers for its parameters and its result; call dispatches a decoded argument array to a
 * real implementation; clientStub builds the forwarding stub. Arguments travel as positional
 * arrays, so method names, parameter order and parameter types must agree across getSignature,
 * call and ExtractApiClientStub.
 */
package fleet.protocol.code.extract

import fleet.api.RpcResult
import fleet.api.SourcePosition
import fleet.api.SymbolLocation
import fleet.protocol.code.daemon.DaemonApi
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.PairSerializer
import kotlinx.serialization.builtins.serializer

object ExtractApiRemoteApiDescriptorImpl : RemoteApiDescriptor<ExtractApi> {
  /**
   * Parameters are listed in the same order as in the interface, and each one and the return type
   * carry a kotlinx serializer. An unknown name throws IllegalStateException through error.
   */
  override fun getSignature(methodName: String): RpcSignature =
    when (methodName) {
      "getAvailableExtractTypes" -> RpcSignature(
        methodName = "getAvailableExtractTypes",
        parameterDescriptors = arrayOf(
          ParameterDescriptor("position", RemoteKind.Data(SourcePosition.serializer())),
        ),
        returnType = RemoteKind.Data(
            PairSerializer(ListSerializer(String.serializer()),
            ExtractTypeCacheHint.serializer())
        )
      )
      "getExpressions" -> RpcSignature(
        methodName = "getExpressions",
        parameterDescriptors = arrayOf(
          ParameterDescriptor("selection", RemoteKind.Data(SymbolLocation.serializer())),
          ParameterDescriptor("extractType", RemoteKind.Data(String.serializer())),
        ),
        returnType = RemoteKind.Data(RpcResult.serializer(ListSerializer(SymbolLocation.serializer()), String.serializer()))
      )
      "getTargetsAndOccurrences" -> RpcSignature(
        methodName = "getTargetsAndOccurrences",
        parameterDescriptors = arrayOf(
          ParameterDescriptor("expression", RemoteKind.Data(SymbolLocation.serializer())),
          ParameterDescriptor("extractType", RemoteKind.Data(String.serializer())), ),
        returnType = RemoteKind.Data(
            PairSerializer(
                ListSerializer(ExtractTarget.serializer()),
                ListSerializer(SymbolLocation.serializer())))
      )
      "applyExtract" -> RpcSignature(
        methodName = "applyExtract",
        parameterDescriptors = arrayOf(
          ParameterDescriptor("expression", RemoteKind.Data(SymbolLocation.serializer())),
          ParameterDescriptor("extractType", RemoteKind.Data(String.serializer())),
          ParameterDescriptor("target", RemoteKind.Data(ExtractTarget.serializer())),
        ),
        returnType = RemoteKind.Data(
            MapSerializer(
                keySerializer = String.serializer(),
                valueSerializer = DaemonApi.QuickFixResponse.serializer())
        )
      )
      else -> error("fleet.protocol.code.extract.ExtractApi does not have method ${methodName}")
    }

  /**
   * Arguments are read by position and cast. For getExpressions, args[1] must be the extractType
   * string. An array shorter than the method needs throws ArrayIndexOutOfBoundsException, and a
   * wrong element type throws ClassCastException. The implementation's result is returned
   * unchanged.
   */
  override suspend fun call(impl: ExtractApi, methodName: String, args: Array<Any?>): Any? =
    when (methodName) {
      "getAvailableExtractTypes" -> impl.getAvailableExtractTypes(position = args[0] as SourcePosition)
      "getExpressions" -> impl.getExpressions(selection = args[0] as SymbolLocation, extractType = args[1] as String)
      "getTargetsAndOccurrences" -> impl.getTargetsAndOccurrences(expression = args[0] as SymbolLocation, extractType = args[1] as String)
      "applyExtract" -> impl.applyExtract(expression = args[0] as SymbolLocation, extractType = args[1] as String, target = args[2] as ExtractTarget)
      else -> error("fleet.protocol.code.extract.ExtractApi does not have method ${methodName}")
    }

  /**
   * The proxy receives the method name and the argument array from every stub method.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): ExtractApi {
    return ExtractApiClientStub(proxy)
  }

  /**
   * The fully qualified interface name, the same text used in the error messages above.
   */
  override val apiFqn: String
    get() = "fleet.protocol.code.extract.ExtractApi"
}
