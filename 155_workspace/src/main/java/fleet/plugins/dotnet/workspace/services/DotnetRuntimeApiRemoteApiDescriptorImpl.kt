/*
 * RPC descriptor for DotnetRuntimeApi. call maps a method name to the matching no-argument method
 * on a real implementation, clientStub builds a DotnetRuntimeApiClientStub around a proxy, and
 * getSignature tells the transport how to serialize each result. Names in call, getSignature and
 * the stub have to stay in step, because an unknown name throws from error.
 */
package fleet.plugins.dotnet.workspace.services

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@Suppress("unused")
object DotnetRuntimeApiRemoteApiDescriptorImpl: RemoteApiDescriptor<DotnetRuntimeApi> {
  override suspend fun call(impl: DotnetRuntimeApi, methodName: String, args: Array<Any?>): Any? {
    // args is never read, because none of these methods takes parameters.
    return when (methodName) {
      "discoverMsBuilds" -> impl.discoverMsBuilds()
      "discoverDotnetCli" -> impl.discoverDotnetCli()
      "getActiveDotnetCli" -> impl.getActiveDotnetCli()
      "getActiveMsBuild" -> impl.getActiveMsBuild()
      "subscribeChanges" -> impl.subscribeChanges()
      else -> error("${apiFqn} does not have method ${methodName}")
    }
  }
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): fleet.plugins.dotnet.workspace.services.DotnetRuntimeApi {
    return fleet.plugins.dotnet.workspace.services.DotnetRuntimeApiClientStub(proxy)
  }
  /**
   * The fully qualified interface name, which also appears in the error messages.
   */
  override val apiFqn: String get() = "fleet.plugins.dotnet.workspace.services.DotnetRuntimeApi"
  override fun getSignature(methodName: String): RpcSignature {
    // List results wrap the element serializer in ListSerializer. The nullable getters use
    // .nullable so a null reply can be encoded. subscribeChanges is declared as RemoteKind.Flow of
    // Unit data rather than as a single data value.
    return when (methodName) {
      "discoverMsBuilds" -> RpcSignature(methodName, arrayOf(), RemoteKind.Data(ListSerializer(MsBuildDescriptor.serializer())))
      "discoverDotnetCli" -> RpcSignature(methodName, arrayOf(), RemoteKind.Data(ListSerializer(DotnetCli.serializer())))
      "getActiveDotnetCli" -> RpcSignature(methodName, arrayOf(), RemoteKind.Data(DotnetCli.serializer().nullable))
      "getActiveMsBuild" -> RpcSignature(methodName, arrayOf(), RemoteKind.Data(MsBuildDescriptor.serializer().nullable))
      "subscribeChanges" -> RpcSignature(methodName, arrayOf(), RemoteKind.Flow(RemoteKind.Data(Unit.serializer()), false))
      else -> error("${apiFqn} does not have method ${methodName}")
    }
  }
}
