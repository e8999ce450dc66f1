package fleet.mercury.protocol.compose

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

object PreviewBackendApiRemoteApiDescriptorImpl : RemoteApiDescriptor<PreviewBackendApi> {
  override fun getSignature(methodName: String): RpcSignature {
    return when (methodName) {
      "getModuleInfoNeededToRunComposePreview" -> RpcSignature("getModuleInfoNeededToRunComposePreview",
                                                               arrayOf(ParameterDescriptor("modulePath",
                                                                                           RemoteKind.Data(String.serializer())),
                                                                       ParameterDescriptor("gradleProjectId",
                                                                                           RemoteKind.Data(String.serializer()))
                                                               ), RemoteKind.Data(ModuleInfoForComposePreviews.serializer().nullable))
      else -> error("${PreviewBackendApi::class.java.name} does not have method $methodName")
    }
  }

  override suspend fun call(impl: PreviewBackendApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "getModuleInfoNeededToRunComposePreview" -> impl.getModuleInfoNeededToRunComposePreview(args[0] as String, args[1] as String)
    else -> error("${PreviewBackendApi::class.java.name} does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): PreviewBackendApi = PreviewBackendApiClientStub(proxy)

  override val apiFqn: String
    get() = "fleet.mercury.protocol.compose.PreviewBackendApi"
}
