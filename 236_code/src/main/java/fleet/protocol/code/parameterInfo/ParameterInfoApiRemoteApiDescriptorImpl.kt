/*
 * Describes ParameterInfoApi to the RPC layer by its method-name strings. The same strings must
 * match the names the client stub sends. getSignature supplies serializers for each parameter and
 * for the list result. call routes decoded arguments to a real implementation, and clientStub
 * wraps a proxy function for the calling side.
 */
package fleet.protocol.code.parameterInfo

import fleet.api.SourcePosition
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature

object ParameterInfoApiRemoteApiDescriptorImpl : RemoteApiDescriptor<ParameterInfoApi> {
  override val apiFqn: String
    get() = "fleet.protocol.code.parameterInfo.ParameterInfoApi"

  /**
   * Each parameter is described as serializable data, and the result as a list of
   * ParameterInfoResult. Any other name fails with an error.
   */
  override fun getSignature(methodName: String): RpcSignature {
    when (methodName) {
      "getParameterInfo" -> {
        return RpcSignature(
          "getParameterInfo",
          arrayOf(ParameterDescriptor("position", RemoteKind.Data(kotlinx.serialization.serializer<SourcePosition>()))),
          RemoteKind.Data(kotlinx.serialization.builtins.ListSerializer(ParameterInfoResult.serializer())))
      }

      "getUpdatedParameterInfo" -> {
        return RpcSignature("getUpdatedParameterInfo",
                            arrayOf(
                              ParameterDescriptor("position", RemoteKind.Data(kotlinx.serialization.serializer<SourcePosition>())),
                              ParameterDescriptor("previousPosition", RemoteKind.Data(kotlinx.serialization.serializer<SourcePosition>()))),
                            RemoteKind.Data(kotlinx.serialization.builtins.ListSerializer(ParameterInfoResult.serializer())))
      }

      else -> error("fleet.protocol.code.parameterInfo.ParameterInfoApi does not have method $methodName")
    }
  }

  /**
   * Arguments are positional: args[0] is position and args[1] is previousPosition, in the order
   * getSignature declares. An unknown name fails with an error.
   */
  override suspend fun call(impl: ParameterInfoApi, methodName: String, args: Array<Any?>): Any? {
    when (methodName) {
      "getParameterInfo" -> {
        return impl.getParameterInfo(args[0] as fleet.api.SourcePosition)
      }

      "getUpdatedParameterInfo" -> {
        return impl.getUpdatedParameterInfo(args[0] as fleet.api.SourcePosition, args[1] as fleet.api.SourcePosition)
      }

      else -> error("fleet.protocol.code.parameterInfo.ParameterInfoApi does not have method $methodName")
    }
  }

  /**
   * The proxy receives the method name and arguments for every stub call.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): ParameterInfoApi {
    return ParameterInfoApiClientStub(proxy)
  }
}
