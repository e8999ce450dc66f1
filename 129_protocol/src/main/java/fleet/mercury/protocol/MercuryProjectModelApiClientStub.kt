package fleet.mercury.protocol

import fleet.api.ProjectRootId
import kotlinx.coroutines.channels.ReceiveChannel

/** Client side of [MercuryProjectModelApi]: every call goes to the remote service as its method name and arguments in order. */
@Suppress("UNCHECKED_CAST")
class MercuryProjectModelApiClientStub(private val proxy: suspend (String, Array<Any?>) -> Any?) : MercuryProjectModelApi {
  override suspend fun findTestLocation(projectRoot: fleet.api.ProjectRootId?, attributes: fleet.plugins.teamcity.protocol.TeamCityAttributes): fleet.api.Location = proxy("findTestLocation", arrayOf(projectRoot, attributes)) as fleet.api.Location
  override suspend fun findTestRunTasks(projectRoot: fleet.api.ProjectRootId?, parentRunTask: fleet.protocol.run.RunTask, testsWithAttributes: Map<fleet.util.UID, fleet.plugins.teamcity.protocol.TeamCityAttributes>): Map<fleet.protocol.run.RunTask, Set<fleet.util.UID>> = proxy("findTestRunTasks", arrayOf(projectRoot, parentRunTask, testsWithAttributes)) as Map<fleet.protocol.run.RunTask, Set<fleet.util.UID>>
  override suspend fun mercuryAppModuleNames(projectRootId: ProjectRootId): List<String> = proxy("mercuryAppModuleNames", arrayOf(projectRootId)) as List<String>
  override suspend fun mercuryTestModuleNames(projectRootId: ProjectRootId): List<String> = proxy("mercuryTestModuleNames", arrayOf(projectRootId)) as List<String>
  override suspend fun mercuryTests(projectRootId: ProjectRootId, moduleName: String, suiteName: String?): List<String> = proxy("mercuryTests", arrayOf(projectRootId, moduleName, suiteName)) as List<String>
  override suspend fun isValidMercuryAppModuleName(projectRootId: ProjectRootId, moduleName: String): ReceiveChannel<Boolean> = proxy("isValidMercuryAppModuleName", arrayOf(projectRootId, moduleName)) as ReceiveChannel<Boolean>
  override suspend fun isValidMercuryTestModuleName(projectRootId: ProjectRootId, moduleName: String): ReceiveChannel<Boolean> = proxy("isValidMercuryTestModuleName", arrayOf(projectRootId, moduleName)) as ReceiveChannel<Boolean>
  override suspend fun isValidMercuryTest(projectRootId: ProjectRootId, moduleName: String, suiteName: String, methodName: String?): ReceiveChannel<Boolean> = proxy("isValidMercuryTest", arrayOf(projectRootId, moduleName, suiteName, methodName)) as ReceiveChannel<Boolean>
}
