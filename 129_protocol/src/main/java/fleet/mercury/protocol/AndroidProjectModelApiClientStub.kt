package fleet.mercury.protocol

import fleet.api.Location
import fleet.api.ProjectRootId
import fleet.plugins.teamcity.protocol.TeamCityAttributes
import fleet.protocol.run.RunTask
import fleet.util.UID
import kotlinx.coroutines.channels.ReceiveChannel

@Suppress("UNCHECKED_CAST")
class AndroidProjectModelApiClientStub(
  val invocationHandler: suspend (String, Array<Any?>) -> Any?
) : AndroidProjectModelApi {
  override suspend fun androidAppModuleNames(projectRootId: ProjectRootId): List<String> =
    invocationHandler("androidAppModuleNames", arrayOf<Any?>(projectRootId)) as List<String>

  override suspend fun androidInstrumentedTestModuleNames(projectRootId: ProjectRootId): List<String> =
    invocationHandler("androidInstrumentedTestModuleNames", arrayOf<Any?>(projectRootId)) as List<String>

  override suspend fun androidTests(projectRootId: ProjectRootId, moduleName: String, suiteName: String?): List<String> =
    invocationHandler("androidTests", arrayOf<Any?>(projectRootId, moduleName, suiteName)) as List<String>

  override suspend fun isValidAndroidAppModuleName(projectRootId: ProjectRootId, moduleName: String): ReceiveChannel<Boolean> =
    invocationHandler("isValidAndroidAppModuleName", arrayOf<Any?>(projectRootId, moduleName)) as ReceiveChannel<Boolean>

  override suspend fun isValidAndroidInstrumentedTestModuleName(projectRootId: ProjectRootId, moduleName: String): ReceiveChannel<Boolean> =
    invocationHandler("isValidAndroidInstrumentedTestModuleName", arrayOf<Any?>(projectRootId, moduleName)) as ReceiveChannel<Boolean>

  override suspend fun isValidAndroidTest(projectRootId: ProjectRootId, moduleName: String, suiteName: String, methodName: String?): ReceiveChannel<Boolean> =
    invocationHandler("isValidAndroidTest", arrayOf<Any?>(projectRootId, moduleName, suiteName, methodName)) as ReceiveChannel<Boolean>

  override suspend fun findTestLocation(projectRoot: ProjectRootId?, attributes: TeamCityAttributes): Location =
    invocationHandler("findTestLocation", arrayOf<Any?>(projectRoot, attributes)) as Location

  override suspend fun findTestRunTasks(
    projectRoot: ProjectRootId?,
    parentRunTask: RunTask,
    testsWithAttributes: Map<UID, TeamCityAttributes>,
  ): Map<RunTask, Set<UID>> =
    invocationHandler("findTestRunTasks", arrayOf<Any?>(projectRoot, parentRunTask, testsWithAttributes)) as Map<RunTask, Set<UID>>
}
