/*
 * Declares an RPC interface for running and managing run configurations on behalf of a requestor.
 * runConfiguration accepts only the Compatible case of the status that
 * checkRunTaskEnvironmentStatus yields, and the remaining calls sync or delete configurations,
 * report whether tasks may run, and stream dialogs and sync notifications.
 */
package fleet.mercury.protocol

import fleet.api.IOError
import fleet.api.ProcessCommand
import fleet.api.ProjectRootId
import fleet.api.RpcResult
import fleet.api.SpawnedProcess
import fleet.api.topology.ApiKey
import fleet.protocol.run.RunTask
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.core.Blob
import fleet.rpc.remoteApiDescriptor
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow

@Rpc
interface MercuryRunApi : RemoteApi<Unit> {

  suspend fun checkRunTaskEnvironmentStatus(requestor: RequestorId, projectRootId: ProjectRootId, task: RunTask): Deferred<RunTaskEnvironmentStatus>

  /**
   * The implementer reads the process's input and control commands from the two receive channels
   * and writes its output to stdout and stderr, while the Deferred result holds either the spawned
   * process or an IO error.
   */
  suspend fun runConfiguration(
    requestor: RequestorId,
    projectRootId: ProjectRootId,
    compatible: RunTaskEnvironmentStatus.Compatible,
    debugConfig: MercuryDebugConfiguration?,
    stdin: ReceiveChannel<Blob>,
    control: ReceiveChannel<ProcessCommand>,
    stdout: SendChannel<Blob>,
    stderr: SendChannel<Blob>,
  ): Deferred<RpcResult<SpawnedProcess, IOError>>

  suspend fun syncConfigurations(projectRootId: ProjectRootId, tasks: List<RunTask>, deleteOrphaned: Boolean)
  suspend fun deleteConfiguration(projectRootId: ProjectRootId, name: String)
  suspend fun isRunScheduled(projectRootId: ProjectRootId, task: RunTask): Boolean
  
  /**
   * The flow's element type is nullable, so a collector must handle null values as well as
   * dialogs.
   */
  suspend fun getExecutionTargetsDialogFlow(requestor: RequestorId): Flow<ConfirmationDialog?>
  suspend fun getGenericDialogFlow(requestor: RequestorId): Flow<MercuryDialog>
  suspend fun isTargetAllowedToRunTask(
    requestor: RequestorId,
    projectRootId: ProjectRootId,
    runTask: RunTask,
    destinationIds: Set<String>,
    debug: Boolean
  ): Deferred<Boolean>

  suspend fun isConfigurationRunnable(projectRootId: ProjectRootId, name: String): Flow<Boolean>

  // notifies when a new sync occurred
  suspend fun getSyncNotificationsChannel(): ReceiveChannel<Unit>

  suspend fun getRunConfigurationInTests(projectRootId: ProjectRootId, name: String): String

  companion object : ApiKey<MercuryRunApi> by ApiKey(remoteApiDescriptor<MercuryRunApi>())
}
