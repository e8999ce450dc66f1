/*
 * Describes the API to the RPC layer by method name. getSignature gives the serializers for the
 * parameters and result, and call dispatches an incoming invocation onto an implementation.
 * clientStub wraps a proxy function in the client stub. Both lookups accept only "launch" and
 * throw for any other name.
 */
package fleet.plugins.dotnet.workspace.services

import kotlin.coroutines.Continuation

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.coroutines.channels.SendChannel
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.serializer

object DotnetUnitTestsApiRemoteApiDescriptorImpl : RemoteApiDescriptor<DotnetUnitTestsApi> {
  /**
   * Fully qualified interface name, also quoted in the error for unknown methods.
   */
  override val apiFqn = "fleet.plugins.dotnet.workspace.services.DotnetUnitTestsApi"

  override fun getSignature(methodName: String): RpcSignature =
    when (methodName) {
      "launch" -> RpcSignature(methodName = "launch",
                               methodParameters = arrayOf(ParameterDescriptor("request", RemoteKind.Data(UnitTestLaunchRequest.serializer())),
                                                          ParameterDescriptor("output", RemoteKind.SendChannel(RemoteKind.Data(UnitTestEventsBatch.serializer()), false))),
                               returnType = RemoteKind.Data(serializer<Unit>()))
      else -> error("$apiFqn does not have method $methodName")
    }

  override suspend fun call(impl: DotnetUnitTestsApi, methodName: String, args: Array<Any?>): Any? =
    when (methodName) {
      "launch" -> impl.launch(args[0] as UnitTestLaunchRequest, args[1] as SendChannel<UnitTestEventsBatch>)
      else -> error("$apiFqn does not have method $methodName")
    }

  /**
   * The proxy's nullable-array parameter type is cast to the stub's non-null array form.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): DotnetUnitTestsApi = DotnetUnitTestsApiClientStub(proxy as suspend (String, Array<Any>) -> Any?)
}
