package fleet.mercury.protocol

import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.topology.ApiKey
import fleet.plugins.teamcity.protocol.TeamCityTestResolverApi
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow

/**
 * Remote API over the Xcode projects of a project root: project, target, configuration and test
 * names, their validity, and the development-team and bundle-id fixes; it also resolves TeamCity tests.
 */
@Rpc
interface XcodeProjectModelApi : RemoteApi<Unit>, TeamCityTestResolverApi {
  suspend fun xcodeProjectNames(projectRootId: ProjectRootId): List<String>
  suspend fun xcodeTargetNames(projectRootId: ProjectRootId, projectName: String, type: TaskType): List<String>
  suspend fun xcodeBuildConfigurations(projectRootId: ProjectRootId, projectName: String, targetName: String): List<String>
  suspend fun xcodeTests(projectRootId: ProjectRootId, projectName: String, targetName: String, suiteName: String?): List<String>
  suspend fun xcodeProjectState(projectRootId: ProjectRootId): Flow<MercuryXcodeProjectState>

  suspend fun isValidXcodeProjectName(projectRootId: ProjectRootId, projectName: String): ReceiveChannel<Boolean>
  suspend fun isValidXcodeTargetName(projectRootId: ProjectRootId, projectName: String, targetName: String, type: TaskType): ReceiveChannel<Boolean>
  suspend fun isValidXcodeBuildConfigurationName(projectRootId: ProjectRootId, projectName: String, targetName: String, configurationName: String): ReceiveChannel<Boolean>
  suspend fun isValidXcodeTest(projectRootId: ProjectRootId, projectName: String, targetName: String, suiteName: String, methodName: String?): ReceiveChannel<Boolean>

  suspend fun findTargetCandidates(projectRootId: ProjectRootId, file: ProtocolPath): XcodeTargetCandidates?
  suspend fun selectXcodeDevelopmentTeam(projectRootId: ProjectRootId, requestor: RequestorId, task: RunTask): Boolean
  suspend fun getSelectXcodeDevelopmentTeamRequestFlow(projectRootId: ProjectRootId, requestor: RequestorId): Flow<SelectXcodeDevelopmentTeamRequest>
  suspend fun setBundleIdentifier(projectRootId: ProjectRootId, task: RunTask, bundleId: String): Boolean
  suspend fun waitForSymbolsToLoadInTests(projectRootId: ProjectRootId, waitForTests: Boolean)

  companion object : ApiKey<XcodeProjectModelApi> by ApiKey(remoteApiDescriptor<XcodeProjectModelApi>())
}
