package fleet.mercury.protocol

import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow

/** Client side of [XcodeProjectModelApi]: every call goes to the remote service as its method name and arguments in order. */
@Suppress("UNCHECKED_CAST")
class XcodeProjectModelApiClientStub(private val proxy: suspend (String, Array<Any?>) -> Any?) : XcodeProjectModelApi {
  override suspend fun findTestLocation(projectRoot: fleet.api.ProjectRootId?, attributes: fleet.plugins.teamcity.protocol.TeamCityAttributes): fleet.api.Location = proxy("findTestLocation", arrayOf(projectRoot, attributes)) as fleet.api.Location
  override suspend fun findTestRunTasks(projectRoot: fleet.api.ProjectRootId?, parentRunTask: fleet.protocol.run.RunTask, testsWithAttributes: Map<fleet.util.UID, fleet.plugins.teamcity.protocol.TeamCityAttributes>): Map<fleet.protocol.run.RunTask, Set<fleet.util.UID>> = proxy("findTestRunTasks", arrayOf(projectRoot, parentRunTask, testsWithAttributes)) as Map<fleet.protocol.run.RunTask, Set<fleet.util.UID>>
  override suspend fun xcodeProjectNames(projectRootId: ProjectRootId): List<String> = proxy("xcodeProjectNames", arrayOf(projectRootId)) as List<String>
  override suspend fun xcodeTargetNames(projectRootId: ProjectRootId, projectName: String, type: TaskType): List<String> = proxy("xcodeTargetNames", arrayOf(projectRootId, projectName, type)) as List<String>
  override suspend fun xcodeBuildConfigurations(projectRootId: ProjectRootId, projectName: String, targetName: String): List<String> = proxy("xcodeBuildConfigurations", arrayOf(projectRootId, projectName, targetName)) as List<String>
  override suspend fun xcodeTests(projectRootId: ProjectRootId, projectName: String, targetName: String, suiteName: String?): List<String> = proxy("xcodeTests", arrayOf(projectRootId, projectName, targetName, suiteName)) as List<String>
  override suspend fun xcodeProjectState(projectRootId: ProjectRootId): Flow<MercuryXcodeProjectState> = proxy("xcodeProjectState", arrayOf(projectRootId)) as Flow<MercuryXcodeProjectState>
  override suspend fun isValidXcodeProjectName(projectRootId: ProjectRootId, projectName: String): ReceiveChannel<Boolean> = proxy("isValidXcodeProjectName", arrayOf(projectRootId, projectName)) as ReceiveChannel<Boolean>
  override suspend fun isValidXcodeTargetName(projectRootId: ProjectRootId, projectName: String, targetName: String, type: TaskType): ReceiveChannel<Boolean> = proxy("isValidXcodeTargetName", arrayOf(projectRootId, projectName, targetName, type)) as ReceiveChannel<Boolean>
  override suspend fun isValidXcodeBuildConfigurationName(projectRootId: ProjectRootId, projectName: String, targetName: String, configurationName: String): ReceiveChannel<Boolean> = proxy("isValidXcodeBuildConfigurationName", arrayOf(projectRootId, projectName, targetName, configurationName)) as ReceiveChannel<Boolean>
  override suspend fun isValidXcodeTest(projectRootId: ProjectRootId, projectName: String, targetName: String, suiteName: String, methodName: String?): ReceiveChannel<Boolean> = proxy("isValidXcodeTest", arrayOf(projectRootId, projectName, targetName, suiteName, methodName)) as ReceiveChannel<Boolean>
  override suspend fun findTargetCandidates(projectRootId: ProjectRootId, file: ProtocolPath): XcodeTargetCandidates? = proxy("findTargetCandidates", arrayOf(projectRootId, file)) as XcodeTargetCandidates?
  override suspend fun selectXcodeDevelopmentTeam(projectRootId: ProjectRootId, requestor: RequestorId, task: RunTask): Boolean = proxy("selectXcodeDevelopmentTeam", arrayOf(projectRootId, requestor, task)) as Boolean
  override suspend fun getSelectXcodeDevelopmentTeamRequestFlow(projectRootId: ProjectRootId, requestor: RequestorId): Flow<SelectXcodeDevelopmentTeamRequest> = proxy("getSelectXcodeDevelopmentTeamRequestFlow", arrayOf(projectRootId, requestor)) as Flow<SelectXcodeDevelopmentTeamRequest>
  override suspend fun setBundleIdentifier(projectRootId: ProjectRootId, task: RunTask, bundleId: String): Boolean = proxy("setBundleIdentifier", arrayOf(projectRootId, task, bundleId)) as Boolean
  override suspend fun waitForSymbolsToLoadInTests(projectRootId: ProjectRootId, waitForTests: Boolean) {
    proxy("waitForSymbolsToLoadInTests", arrayOf(projectRootId, waitForTests))
  }
}
