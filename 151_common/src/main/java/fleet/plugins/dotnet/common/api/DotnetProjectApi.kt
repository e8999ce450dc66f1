/*
 * Declares the RPC contract for .NET project queries. It covers the output path for a project and
 * framework, project properties as a single value or as a stream, and changing a project's target
 * framework. The companion key ties the contract to its descriptor object and a Unit serializer.
 */
package fleet.plugins.dotnet.common.api

import fleet.api.FileAddress
import fleet.api.topology.ApiKey
import fleet.plugins.dotnet.common.entities.TargetFramework
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

@Rpc
interface DotnetProjectApi : RemoteApi<Unit> {
  /**
   * Both the target framework argument and the result may be null.
   */
  suspend fun calculateOutputPath(projectPath: FileAddress, targetFramework: String?): FileAddress?

  suspend fun subscribeProjectProperties(descriptor: FleetDotnetProjectDescriptor): Flow<DotnetProjectProperties>

  suspend fun calculateProjectProperties(descriptor: FleetDotnetProjectDescriptor): DotnetProjectProperties

  suspend fun changeTargetFramework(descriptor: FleetDotnetProjectDescriptor, framework: TargetFramework)

  companion object : ApiKey<DotnetProjectApi> by ApiKey.build(
    remoteDescriptor = DotnetProjectApiRemoteApiDescriptorImpl ?: error("Couldn't get remoteApiDescriptor for ${
      DotnetProjectApi::class}, enable RPC plugin"
    ),
    serializer = Unit.serializer())
}
