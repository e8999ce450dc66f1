package fleet.plugins.dotnet.common.api

import fleet.api.ProjectRootId
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind.Data
import fleet.rpc.RemoteKind.Flow
import fleet.rpc.RpcSignature

/**
 * Wire signatures of [ReSharperSettingsApi] and dispatch of incoming calls to an implementation.
 */
@Suppress("UNCHECKED_CAST")
object ReSharperSettingsApiRemoteApiDescriptorImpl : RemoteApiDescriptor<ReSharperSettingsApi> {
  override val apiFqn: String
    get() = "fleet.plugins.dotnet.common.api.ReSharperSettingsApi"

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "getSettings" -> RpcSignature(
      "getSettings",
      arrayOf(ParameterDescriptor("rootId", Data(ProjectRootId.serializer()))),
      Flow(Data(ReSharperSettings.serializer()), false))
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: ReSharperSettingsApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "getSettings" -> impl.getSettings(args[0] as ProjectRootId)
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): ReSharperSettingsApi = object : ReSharperSettingsApi {
    override suspend fun getSettings(rootId: ProjectRootId): kotlinx.coroutines.flow.Flow<ReSharperSettings> =
      proxy("getSettings", arrayOf(rootId)) as kotlinx.coroutines.flow.Flow<ReSharperSettings>
  }
}
