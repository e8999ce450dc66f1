/*
 * Dispatches RPC calls for HotswapApi and describes how each of its two methods is serialized.
 * call routes a method name and argument array to the implementation, while getSignature gives the
 * parameter and return serializers for the same names. Both match the same two names and throw
 * through error for any other.
 */
package fleet.java.protocol

import kotlin.coroutines.Continuation

import fleet.api.ProjectRootId
import fleet.api.RpcResult
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.*

object HotswapApiRemoteApiDescriptorImpl : RemoteApiDescriptor<HotswapApi> {
  override val apiFqn: String get() = "fleet.java.protocol.HotswapApi"
  // The suspend proxy is cast to a form that takes a Continuation as its last argument, which the
  // client stub calls directly.
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): HotswapApi = HotswapApiClientStub(proxy as (methodFqn: String, args: Array<Any?>, Continuation<Any?>) -> Any?)
  override suspend fun call(impl: HotswapApi, methodName: String, args: Array<Any?>): Any? {
    when(methodName) {
      "subscribeToNotifications" -> { 
        return impl.subscribeToNotifications()
      }
      "reloadChangedClasses" -> { 
        // Arguments are read by position, so args must hold the project id first and the nullable
        // path map second, matching the parameter order in getSignature.
        return impl.reloadChangedClasses(args[0] as ProjectRootId, args[1] as Map<fleet.api.modules.ModuleId, Set<String>>?)
      }
      else -> {
        error("fleet.java.protocol.HotswapApi does not have method " + methodName)
      }
    }
  }
  override fun getSignature(methodName: String): RpcSignature {
    when(methodName) {
      "subscribeToNotifications" -> {
        // The return kind is a non-shared flow of HotswapNotification values.
        return RpcSignature(
          methodName = methodName,
          parameters = arrayOf(),
          returnValueKind = RemoteKind.Flow(
            payloadKind = RemoteKind.Data(
              HotswapNotification.serializer()
            ),
            isSharedFlow = false
          )
        )
      }
      "reloadChangedClasses" -> {
        return RpcSignature(
          methodName = methodName,
          parameters = arrayOf(
            ParameterDescriptor(
              name = "projectId",
              kind = RemoteKind.Data(
                ProjectRootId.serializer()
              )
            ), 
            ParameterDescriptor(
              name = "generatedPaths",
              kind = RemoteKind.Data(
                MapSerializer(String.serializer(), SetSerializer(String.serializer())).nullable
              )
            )
          ),
          returnValueKind = RemoteKind.Data(
            RpcResult.serializer(Unit.serializer(), HotswapError.serializer())
          )
        )
      }
      else -> {
        error("fleet.java.protocol.HotswapApi does not have method " + methodName)
      }
    }
  }
}
