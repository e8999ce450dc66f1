package fleet.api

import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.util.ExceptionEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.Serializable

/** What a backend says of itself; its services announce it. */
@Serializable
data class BackendInfo(val kind: String, val version: String? = null)

/** The state of a backend for one project. */
@Serializable
enum class BackendStatus { STARTING, INDEXING, READY, FAILED }

@Serializable
enum class BackendProgressState { RUNNING, PAUSED, STOPPING }

/** Whether the backend must be restarted for a change to take effect. */
@Serializable
enum class BackendRestartNeeded { RESTART, NO_RESTART }

@Serializable
enum class BackendNotificationType { INFO, WARNING, ERROR, LOG }

/** True when a project root in this status answers requests. */
fun ProjectRootStatus.isReadyForRequests(): Boolean = this is ProjectRootStatus.Ready

@JvmName("isReadyForRequestsOf")
fun isReadyForRequests(status: ProjectRootStatus): Boolean = status.isReadyForRequests()

/** A backend (language server, IDE engine) serving a workspace: its info and its long-running work. */
@Rpc
interface BackendServiceApi : RemoteApi<BackendInfo> {
  suspend fun getInfo(): BackendInfo
  suspend fun subscribeForProgresses(): Flow<List<BackendProgress>>
  suspend fun cancelProgress(progressId: BackendProgressId)
  suspend fun pauseProgress(progressId: BackendProgressId)
  suspend fun resumeProgress(progressId: BackendProgressId)
  suspend fun subscribeForStatusUpdates(projectId: ProjectRootId): Flow<BackendStatus>
  suspend fun sayGoodbye()

  companion object : ApiKey<BackendServiceApi> by ApiKey.build(BackendServiceApiRemoteApiDescriptorImpl, BackendInfo.serializer())
}

@Serializable
data class MemoryUsage(val usedBytes: Long, val totalBytes: Long)

/** Where the workspace server listens. */
@Serializable
data class DiagnosticsConnectionInfo(val hostname: String, val port: Int)

/** Health of a backend: load, memory, threads, exceptions. */
@Rpc
interface DiagnosticsApi : RemoteApi<Unit> {
  suspend fun getWorkspaceConnectionInfo(): DiagnosticsConnectionInfo
  suspend fun subscribeToCpuUsage(): Flow<CpuUsage>
  suspend fun subscribeToProcessCpuUsage(): Flow<CpuUsage>
  suspend fun subscribeToMemoryUsage(): Flow<MemoryUsage>
  suspend fun subscribeToProcessMemoryUsage(): Flow<MemoryUsage>
  suspend fun configureAdditionalLogging(configText: String?)
  suspend fun threadDump(): String
  suspend fun subscribeToBackendExceptions(): Flow<ExceptionEvent>
  suspend fun invalidateCaches(): BackendRestartNeeded
  suspend fun throwException()

  companion object : ApiKey<DiagnosticsApi> by ApiKey.build(DiagnosticsApiRemoteApiDescriptorImpl)
}
