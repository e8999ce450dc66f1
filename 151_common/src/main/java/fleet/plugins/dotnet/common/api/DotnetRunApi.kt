package fleet.plugins.dotnet.common.api

import fleet.api.FileAddress
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.serialization.builtins.serializer

/**
 * What the backend tells the workspace about running and building projects.
 */
@Rpc
interface DotnetRunApi : RemoteApi<Unit> {
  /**
   * The profile named [profileName] of the launch settings of the project at [projectPath], or null
   * when there is none.
   */
  suspend fun describeLaunchSettingsProfile(projectPath: FileAddress, profileName: String): LaunchSettingsProfile?

  /**
   * The paths MSBuild knows [projectFiles] by inside their solution, in the same order.
   */
  suspend fun getMsBuildProjectPaths(projectFiles: List<FileAddress>): List<String>

  companion object : ApiKey<DotnetRunApi> by ApiKey.build(DotnetRunApiRemoteApiDescriptorImpl, Unit.serializer())
}
