/*
 * An RPC interface of five suspending queries, each taking a project file address and returning
 * its result wrapped in MsBuildProjectCompletionResponse. Its companion object serves as the key
 * that identifies the API.
 */
package fleet.plugins.dotnet.common.api

import fleet.api.FileAddress
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.serialization.builtins.serializer

@Rpc
interface MsBuildProjectCompletionApi : RemoteApi<Unit> {
  suspend fun getProjectReferences(projectPath: FileAddress): MsBuildProjectCompletionResponse<List<ProjectReferenceItem>>

  suspend fun getAvailableProjectLanguageVersions(projectPath: FileAddress): MsBuildProjectCompletionResponse<List<LangVersionItem>>

  suspend fun getAvailableTargetFrameworks(projectPath: FileAddress): MsBuildProjectCompletionResponse<List<FrameworkItem>>

  /**
   * Takes a free-text search string besides the project path; versions of one package are
   * requested separately through getPackageVersions by package id.
   */
  suspend fun getPackages(projectPath: FileAddress, searchString: String): MsBuildProjectCompletionResponse<PackageItemsResults>

  suspend fun getPackageVersions(projectPath: FileAddress, packageId: String): MsBuildProjectCompletionResponse<PackageVersionsResults>

  /**
   * The key is built from MsBuildProjectCompletionApiRemoteApiDescriptorImpl and Unit's
   * serializer, matching the Unit type argument of RemoteApi.
   */
  companion object : ApiKey<MsBuildProjectCompletionApi> by ApiKey.build(
    MsBuildProjectCompletionApiRemoteApiDescriptorImpl,
    Unit.serializer()
  )
}
