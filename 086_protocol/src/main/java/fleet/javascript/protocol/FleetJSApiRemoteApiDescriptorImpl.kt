package fleet.javascript.protocol

import fleet.api.ProjectRootId
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

@Suppress("UNCHECKED_CAST")
object FleetJSApiRemoteApiDescriptorImpl : RemoteApiDescriptor<FleetJSApi> {
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "detectNodeInterpreters" -> RpcSignature(
      name = methodName,
      parameters = arrayOf(
        ParameterDescriptor("projectRootId", RemoteKind.Data(ProjectRootId.serializer())),
      ),
      returnType = RemoteKind.Data(ListSerializer(NodeJSInterpreter.serializer())),
    )
    "detectTypeScriptCompilers" -> RpcSignature(
      name = methodName,
      parameters = arrayOf(
        ParameterDescriptor("projectRootId", RemoteKind.Data(ProjectRootId.serializer())),
      ),
      returnType = RemoteKind.Data(ListSerializer(NodeJSPackage.serializer())),
    )
    "detectLocalNodePackages" -> RpcSignature(
      name = methodName,
      parameters = arrayOf(
        ParameterDescriptor("projectRootId", RemoteKind.Data(ProjectRootId.serializer())),
        ParameterDescriptor("packageName", RemoteKind.Data(String.serializer())),
      ),
      returnType = RemoteKind.Data(ListSerializer(NodeJSPackage.serializer())),
    )
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: FleetJSApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "detectNodeInterpreters" -> impl.detectNodeInterpreters(args[0] as ProjectRootId)
    "detectTypeScriptCompilers" -> impl.detectTypeScriptCompilers(args[0] as ProjectRootId)
    "detectLocalNodePackages" -> impl.detectLocalNodePackages(args[0] as ProjectRootId, args[1] as String)
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): FleetJSApi = FleetJSApiClientStub(proxy)

  override val apiFqn: String get() = "fleet.javascript.protocol.FleetJSApi"
}
