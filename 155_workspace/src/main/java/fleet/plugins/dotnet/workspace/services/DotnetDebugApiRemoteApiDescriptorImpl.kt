/*
 * Server-side descriptor the RPC layer uses for DotnetDebugApi. call dispatches an incoming method
 * name and argument array to a real implementation, clientStub wraps a transport proxy in
 * DotnetDebugApiClientStub, and getSignature supplies serializers for each method's parameter and
 * result. Method names in call, getSignature and the stub have to agree, because an unknown name
 * throws via error.
 */
package fleet.plugins.dotnet.workspace.services

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.util.UID
import kotlinx.serialization.builtins.serializer

@Suppress("unused")
object DotnetDebugApiRemoteApiDescriptorImpl: RemoteApiDescriptor<DotnetDebugApi> {
  /**
   * args[0] is cast to UID, so callers must put exactly that value in position zero.
   */
  override suspend fun call(impl: DotnetDebugApi, methodName: String, args: Array<Any?>): Any? {
    return when (methodName) {
      "getWebSocketPortForWorker" -> impl.getWebSocketPortForWorker(args[0] as UID)
      "detachWorker" -> impl.detachWorker(args[0] as UID)
      else -> error("${apiFqn} does not have method ${methodName}")
    }
  }
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): fleet.plugins.dotnet.workspace.services.DotnetDebugApi {
    return fleet.plugins.dotnet.workspace.services.DotnetDebugApiClientStub(proxy)
  }
  override val apiFqn: String get() = "fleet.plugins.dotnet.workspace.services.DotnetDebugApi"
  override fun getSignature(methodName: String): RpcSignature {
    // detachWorker returns nothing, so its result is described with the Unit serializer.
    return when (methodName) {
      "getWebSocketPortForWorker" -> RpcSignature(methodName, arrayOf(ParameterDescriptor("debugSessionId", RemoteKind.Data(UID.serializer()))), RemoteKind.Data(Int.serializer()))
      "detachWorker" -> RpcSignature(methodName, arrayOf(ParameterDescriptor("debugSessionId", RemoteKind.Data(UID.serializer()))), RemoteKind.Data(Unit.serializer()))
      else -> error("${apiFqn} does not have method ${methodName}")
    }
  }
}
