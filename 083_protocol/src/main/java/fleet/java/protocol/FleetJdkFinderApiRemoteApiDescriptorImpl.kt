/*
 * Server and client glue for FleetJdkFinderApi: it dispatches incoming calls by method name onto
 * an implementation, builds the client stub, and describes each method's parameter and return
 * serializers. The method names matched here must equal the strings the stub sends, or calls fail
 * with an error naming the API.
 */
package fleet.java.protocol

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation
import kotlinx.serialization.serializer

@Suppress("USELESS_CAST", "UNUSED_PARAMETER") object FleetJdkFinderApiRemoteApiDescriptorImpl :
RemoteApiDescriptor<FleetJdkFinderApi> {
  override val apiFqn: String
    get() = "fleet.java.protocol.FleetJdkFinderApi"
  /**
   * Arguments arrive by position, so args[0] is cast to the single parameter's type; an unknown
   * name throws IllegalStateException.
   */
  override suspend fun call(impl: FleetJdkFinderApi, methodName: String, args: Array<Any?>): Any? = when(methodName) {
    "detectJdkPaths" -> impl.detectJdkPaths(args[0] as fleet.api.FileAddress)
    "javaHomesToRuntimes" -> impl.javaHomesToRuntimes(args[0] as kotlin.collections.List<fleet.java.protocol.JavaHomeAndName>)
    else -> error("${apiFqn} does not have method ${methodName}")
  }

  /**
   * The suspend proxy is cast to a function that takes an explicit Continuation, which is how a
   * suspend lambda is represented on the JVM.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): fleet.java.protocol.FleetJdkFinderApi =
    FleetJdkFinderApiClientStub(proxy as (methodFqn: String, args: Array<Any?>, Continuation<Any?>) -> Any?)
  override fun getSignature(methodName: String): RpcSignature = when(methodName) {
    "detectJdkPaths" -> RpcSignature("detectJdkPaths", arrayOf(ParameterDescriptor("fileAddress", RemoteKind.Data(serializer<fleet.api.FileAddress>()))), RemoteKind.Data(serializer<kotlin.collections.List<fleet.toolchain.protocol.ToolchainDescription>>()))
    "javaHomesToRuntimes" -> RpcSignature("javaHomesToRuntimes", arrayOf(ParameterDescriptor("javaHomes", RemoteKind.Data(serializer<kotlin.collections.List<fleet.java.protocol.JavaHomeAndName>>()))), RemoteKind.Data(serializer<kotlin.collections.List<fleet.toolchain.protocol.ToolchainDescription>>()))
    else -> error("${apiFqn} does not have method ${methodName}")
  }
}
