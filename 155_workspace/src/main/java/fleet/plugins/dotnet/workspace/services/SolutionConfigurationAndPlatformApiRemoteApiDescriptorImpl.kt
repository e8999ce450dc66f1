/*
 * Describes the API to the RPC layer. getSignature gives the serialization for each method's
 * parameters and result, call dispatches an incoming invocation by name to a real implementation,
 * and clientStub wraps a transport proxy as a typed client. Both lookups match the same two method
 * names and raise an error for any other name.
 */
package fleet.plugins.dotnet.workspace.services

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation
import kotlinx.serialization.builtins.serializer

object SolutionConfigurationAndPlatformApiRemoteApiDescriptorImpl : RemoteApiDescriptor<SolutionConfigurationAndPlatformApi> {
  override val apiFqn: String
    get() = "fleet.plugins.dotnet.workspace.services.SolutionConfigurationAndPlatformApi"

  override fun getSignature(methodName: String): RpcSignature {
    // subscribe takes no parameters and returns a flow whose items are serialized as
    // SolutionConfigurationAndPlatform.
    if (methodName == "subscribe") return RpcSignature("subscribe", arrayOf<ParameterDescriptor>(), RemoteKind.Flow(RemoteKind.Data(SolutionConfigurationAndPlatform.serializer()), false))
    if (methodName == "setConfigurationAndPlatform") return RpcSignature("setConfigurationAndPlatform", arrayOf<ParameterDescriptor>(ParameterDescriptor("configuration", RemoteKind.Data(String.serializer())), ParameterDescriptor("platform", RemoteKind.Data(String.serializer()))), RemoteKind.Data(Unit.serializer()))
    else error("${apiFqn} does not have method $methodName")
  }

  override suspend fun call(impl: SolutionConfigurationAndPlatformApi, methodName: String, args: Array<Any?>): Any? {
    if (methodName == "subscribe") return impl.subscribe()
    if (methodName == "setConfigurationAndPlatform") {
      // Arguments are read by position, so args must hold the configuration first and the platform
      // second, matching the ParameterDescriptor order in getSignature.
      impl.setConfigurationAndPlatform(args[0] as String, args[1] as String)
      return Unit
    }
    error("${apiFqn} does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): SolutionConfigurationAndPlatformApi {
    // A suspend lambda takes a hidden continuation as its last parameter, so this cast lets the
    // stub call it with an explicit Continuation.
    return SolutionConfigurationAndPlatformApiClientStub(proxy as (methodName: String, args: Array<out Any?>, Continuation<Any?>) -> Any?)
  }
}
