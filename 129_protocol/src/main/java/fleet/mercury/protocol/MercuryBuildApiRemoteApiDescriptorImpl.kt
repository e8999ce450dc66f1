package fleet.mercury.protocol

import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature

/**
 * Descriptor of [MercuryBuildApi]: how each method's arguments and result travel.
 */
object MercuryBuildApiRemoteApiDescriptorImpl : RemoteApiDescriptor<MercuryBuildApi> {
  override val apiFqn: String
    get() = "fleet.mercury.protocol.MercuryBuildApi"

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "findGradleTasksToExecute" -> RpcSignature(
      methodName = methodName,
      args = arrayOf(ParameterDescriptor(name = "projectRootId", kind = RemoteKind.Data(ProjectRootId.serializer())),
                     ParameterDescriptor(name = "module", kind = RemoteKind.Data(FileAddress.serializer()))),
      returnType = RemoteKind.Data(GradleTasksByWorkingDirectory.serializer()),
    )
    else -> error("fleet.mercury.protocol.MercuryBuildApi does not have method $methodName")
  }

  override suspend fun call(impl: MercuryBuildApi, methodName: String, args: Array<Any?>): Any = when (methodName) {
    "findGradleTasksToExecute" -> impl.findGradleTasksToExecute(args[0] as ProjectRootId, args[1] as FileAddress)
    else -> error("fleet.mercury.protocol.MercuryBuildApi does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): MercuryBuildApi = MercuryBuildApiClientStub(proxy)
}
