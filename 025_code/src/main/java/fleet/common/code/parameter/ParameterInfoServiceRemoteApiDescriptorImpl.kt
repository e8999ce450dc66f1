/*
 * Describes the service for the RPC layer. It supplies serializers for each method's parameters
 * and result, dispatches server calls by method name, and builds client stubs. The method-name
 * strings here must match those the stub sends.
 */
package fleet.common.code.parameter

import fleet.api.SourcePosition
import fleet.protocol.code.parameterInfo.ParameterInfoResult
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation
import kotlinx.serialization.builtins.ListSerializer

object ParameterInfoServiceRemoteApiDescriptorImpl: RemoteApiDescriptor<ParameterInfoService> {
  /**
   * Both methods take SourcePosition data and return a list of ParameterInfoResult. Any other name
   * raises an error.
   */
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "getParameterInfo" -> RpcSignature(methodName, arrayOf(ParameterDescriptor("position", RemoteKind.Data(SourcePosition.serializer()))), RemoteKind.Data(ListSerializer(ParameterInfoResult.serializer())))
    "getUpdatedParameterInfo" -> RpcSignature(methodName, arrayOf(ParameterDescriptor("position", RemoteKind.Data(SourcePosition.serializer())), ParameterDescriptor("previousPosition", RemoteKind.Data(SourcePosition.serializer()))), RemoteKind.Data(ListSerializer(ParameterInfoResult.serializer())))
    else -> error("fleet.common.code.parameter.ParameterInfoService does not have method $methodName")
  }
  /**
   * Arguments are read by index and cast, so args must follow the stub's order: args[0] is
   * position and args[1] is previousPosition.
   */
  override suspend fun call(impl: ParameterInfoService, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "getParameterInfo" -> impl.getParameterInfo(args[0] as SourcePosition)
    "getUpdatedParameterInfo" -> impl.getUpdatedParameterInfo(args[0] as SourcePosition, args[1] as SourcePosition)
    else -> error("fleet.common.code.parameter.ParameterInfoService does not have method $methodName")
  }
  /**
   * The suspend proxy is cast to a three-argument function with an explicit continuation, which is
   * how a suspend function type is represented on the JVM.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): ParameterInfoService = ParameterInfoServiceClientStub(proxy as (methodName: String, args: Array<Any?>, continuation: Continuation<Any?>) -> Any?)
  override val apiFqn: String = "fleet.common.code.parameter.ParameterInfoService"
}
