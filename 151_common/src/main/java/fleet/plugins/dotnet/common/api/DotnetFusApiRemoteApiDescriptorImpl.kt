package fleet.plugins.dotnet.common.api

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind.Data
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.serializer

/**
 * Wire signatures of [DotnetFusApi] and dispatch of incoming calls to an implementation.
 */
object DotnetFusApiRemoteApiDescriptorImpl : RemoteApiDescriptor<DotnetFusApi> {
  override val apiFqn: String
    get() = "fleet.plugins.dotnet.common.api.DotnetFusApi"

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "getEstimatedProjectCount" -> RpcSignature("getEstimatedProjectCount", emptyArray<ParameterDescriptor>(), Data(String.serializer()))
    "getProjectModelStatistic" -> RpcSignature("getProjectModelStatistic", emptyArray<ParameterDescriptor>(), Data(ProjectModelStatistic.serializer()))
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: DotnetFusApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "getEstimatedProjectCount" -> impl.getEstimatedProjectCount()
    "getProjectModelStatistic" -> impl.getProjectModelStatistic()
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): DotnetFusApi = object : DotnetFusApi {
    override suspend fun getEstimatedProjectCount(): String = proxy("getEstimatedProjectCount", emptyArray()) as String

    override suspend fun getProjectModelStatistic(): ProjectModelStatistic =
      proxy("getProjectModelStatistic", emptyArray()) as ProjectModelStatistic
  }
}
