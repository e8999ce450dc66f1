package fleet.mercury.protocol

import fleet.api.ProjectRootId
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Descriptor of [MercuryAndroidApi]: how each method's arguments and result travel.
 */
object MercuryAndroidApiRemoteApiDescriptorImpl : RemoteApiDescriptor<MercuryAndroidApi> {
  override val apiFqn: String
    get() = "fleet.mercury.protocol.MercuryAndroidApi"

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "observeApplicationIds" -> RpcSignature(
      methodName = methodName,
      args = arrayOf(ParameterDescriptor(name = "projectRootId", kind = RemoteKind.Data(ProjectRootId.serializer()))),
      returnType = RemoteKind.Flow(RemoteKind.Data(ListSerializer(String.serializer()))),
    )
    "getSupportedAndroidGradlePluginVersion" -> RpcSignature(
      methodName = methodName,
      args = arrayOf(),
      returnType = RemoteKind.Data(String.serializer()),
    )
    else -> error("fleet.mercury.protocol.MercuryAndroidApi does not have method $methodName")
  }

  override suspend fun call(impl: MercuryAndroidApi, methodName: String, args: Array<Any?>): Any = when (methodName) {
    "observeApplicationIds" -> impl.observeApplicationIds(args[0] as ProjectRootId)
    "getSupportedAndroidGradlePluginVersion" -> impl.getSupportedAndroidGradlePluginVersion()
    else -> error("fleet.mercury.protocol.MercuryAndroidApi does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): MercuryAndroidApi =
    MercuryAndroidApiClientStub(proxy)
}
