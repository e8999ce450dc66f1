/*
 * Declares an RPC interface for listing a project root's Mercury app modules, test modules and
 * tests, and for checking such names, with each check answered on a channel rather than as one
 * value. It also inherits the TeamCity test resolver calls.
 */
package fleet.mercury.protocol

import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.plugins.teamcity.protocol.TeamCityTestResolverApi
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor
import kotlinx.coroutines.channels.ReceiveChannel

@Rpc
interface MercuryProjectModelApi : RemoteApi<Unit>, TeamCityTestResolverApi {

  suspend fun mercuryAppModuleNames(projectRootId: ProjectRootId): List<String>
  suspend fun mercuryTestModuleNames(projectRootId: ProjectRootId): List<String>
  /**
   * suiteName may be null here, while isValidMercuryTest requires it and leaves only methodName
   * optional.
   */
  suspend fun mercuryTests(projectRootId: ProjectRootId, moduleName: String, suiteName: String?): List<String>
  suspend fun isValidMercuryAppModuleName(projectRootId: ProjectRootId, moduleName: String): ReceiveChannel<Boolean>
  suspend fun isValidMercuryTestModuleName(projectRootId: ProjectRootId, moduleName: String): ReceiveChannel<Boolean>
  suspend fun isValidMercuryTest(projectRootId: ProjectRootId, moduleName: String, suiteName: String, methodName: String?): ReceiveChannel<Boolean>

  companion object : ApiKey<MercuryProjectModelApi> by ApiKey(remoteApiDescriptor<MercuryProjectModelApi>())
}
