/*
 * Declares the PHP RPC interface, which adds a Composer install-arguments query to the TeamCity
 * test resolver methods, and the key used to look it up.
 */
package fleet.php.protocol

import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.plugins.teamcity.protocol.TeamCityTestResolverApi
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor

@Rpc
interface PhpApi : RemoteApi<Unit>, TeamCityTestResolverApi {

  suspend fun getComposerInstallArguments(projectId: ProjectRootId): List<String>?

  companion object : ApiKey<PhpApi> by ApiKey(remoteApiDescriptor<PhpApi>())
}
