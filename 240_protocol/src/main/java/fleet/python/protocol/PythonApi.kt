/*
 * Declares the remote Python contract, whose calls are all suspend functions returning nullable or
 * plain results. It adds its own calls to the TeamCity test-resolver calls it inherits, and is
 * looked up through its companion key.
 */
package fleet.python.protocol

import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.plugins.teamcity.protocol.TeamCityTestResolverApi
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor

import kotlin.Unit

@Rpc
interface PythonApi : RemoteApi<Unit>, TeamCityTestResolverApi {

  /**
   * Companion delegates to an ApiKey built from this interface's remote descriptor, so PythonApi
   * itself can be passed wherever a key is expected.
   */
  companion object : ApiKey<PythonApi> by ApiKey(remoteApiDescriptor<PythonApi>())

  suspend fun findTestHelper(testFramework: TestFramework): TestHelper?

  suspend fun findHelpersPath(): String?

  suspend fun findAvailableSocketPort(): Int?

  suspend fun findDjangoCommands(projectRootId: ProjectRootId): List<String>?

  suspend fun markPythonModule(relatedFile: FileAddress, projectRootId: ProjectRootId)

  suspend fun addPythonReplFileToProject(fileAddress: FileAddress, projectRootId: ProjectRootId)

  @Suppress("RedundantSuspendModifier")
  suspend fun maybeActivateVenv(sdkHome: String): Map<String, String>?
}
