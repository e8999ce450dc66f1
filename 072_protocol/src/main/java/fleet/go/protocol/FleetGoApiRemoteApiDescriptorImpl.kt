/*
 * Holds what the RPC layer needs for FleetGoApi: its qualified name, a factory for the client
 * stub, the parameter and return serializers of each method, and server-side dispatch. On the
 * calling side, clientStub wraps the proxy function in FleetGoApiClientStub. On the receiving
 * side, getSignature lets arguments be decoded, and then call unpacks them by position and invokes
 * the implementation. Both lookups match method names as plain strings, so they must stay in step
 * with the interface and with the names the stub sends.
 */
package fleet.go.protocol

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProjectRootId
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function3
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

// Describes the RPC methods of FleetGoApi and dispatches incoming calls to an implementation.
object FleetGoApiRemoteApiDescriptorImpl : RemoteApiDescriptor<FleetGoApi> {
  override val apiFqn: String get() = "fleet.go.protocol.FleetGoApi"

  /**
   * The cast relies on a two-parameter suspend lambda being compiled as a function with an extra
   * Continuation argument.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): FleetGoApi = FleetGoApiClientStub(proxy as kotlin.jvm.functions.Function3<String, Array<Any?>, Continuation<Any?>, Any?>)

  /**
   * Nullable return serializers mirror the nullable interface results, and getGoMeta alone is
   * non-null. An unknown name throws IllegalStateException.
   */
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "findGoSdkRoot" -> RpcSignature("findGoSdkRoot", arrayOf(
        ParameterDescriptor("hostId", RemoteKind.Data(HostId.serializer())),
    ), RemoteKind.Data(FileAddress.serializer().nullable))
    "findGoPath" -> RpcSignature("findGoPath", arrayOf(ParameterDescriptor("hostId", RemoteKind.Data(HostId.serializer()))), RemoteKind.Data(String.serializer().nullable))
    "findDlvPath" -> RpcSignature("findDlvPath", arrayOf(
        ParameterDescriptor("hostId", RemoteKind.Data(HostId.serializer())),
    ), RemoteKind.Data(FileAddress.serializer().nullable))
    "findGoImportsPath" -> RpcSignature("findGoImportsPath", arrayOf(
        ParameterDescriptor("goRoot", RemoteKind.Data(FileAddress.serializer())),
        ParameterDescriptor("projectRootId", RemoteKind.Data(ProjectRootId.serializer())),
    ), RemoteKind.Data(FileAddress.serializer().nullable))
    "getGoMeta" -> RpcSignature("getGoMeta", arrayOf(
        ParameterDescriptor("goRoot", RemoteKind.Data(FileAddress.serializer())),
    ), RemoteKind.Data(String.serializer()))
    else -> error("fleet.go.protocol.FleetGoApi does not have method $methodName")
  }

  /**
   * Arguments are cast by index in the order getSignature lists them. A short array or a wrong
   * type throws at the indexing or the cast.
   */
  override suspend fun call(impl: FleetGoApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "findGoSdkRoot" -> impl.findGoSdkRoot(args[0] as HostId)
    "findGoPath" -> impl.findGoPath(args[0] as HostId)
    "findDlvPath" -> impl.findDlvPath(args[0] as HostId)
    "findGoImportsPath" -> impl.findGoImportsPath(args[0] as FileAddress, args[1] as ProjectRootId)
    "getGoMeta" -> impl.getGoMeta(args[0] as FileAddress)
    else -> error("fleet.go.protocol.FleetGoApi does not have method $methodName")
  }
}
