package fleet.plugins.dotnet.common.api

import fleet.api.FileAddress
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind.Data
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * Wire signatures of [DotnetRunApi] and dispatch of incoming calls to an implementation.
 */
@Suppress("UNCHECKED_CAST")
object DotnetRunApiRemoteApiDescriptorImpl : RemoteApiDescriptor<DotnetRunApi> {
  override val apiFqn: String
    get() = "fleet.plugins.dotnet.common.api.DotnetRunApi"

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "describeLaunchSettingsProfile" -> RpcSignature(
      "describeLaunchSettingsProfile",
      arrayOf(ParameterDescriptor("projectPath", Data(FileAddress.serializer())),
              ParameterDescriptor("profileName", Data(String.serializer()))),
      Data(LaunchSettingsProfile.serializer().nullable))
    "getMsBuildProjectPaths" -> RpcSignature(
      "getMsBuildProjectPaths",
      arrayOf(ParameterDescriptor("projectFiles", Data(ListSerializer(FileAddress.serializer())))),
      Data(ListSerializer(String.serializer())))
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: DotnetRunApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "describeLaunchSettingsProfile" -> impl.describeLaunchSettingsProfile(args[0] as FileAddress, args[1] as String)
    "getMsBuildProjectPaths" -> impl.getMsBuildProjectPaths(args[0] as List<FileAddress>)
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): DotnetRunApi = DotnetRunApiClientStub(proxy)
}
