/*
 * Declares an RPC interface that looks up a RunTask by document offset or by name, and gives
 * per-project channels and flows of task changes, intercepted tasks, execution problems and task
 * descriptors.
 */
package fleet.protocol.run

import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor
import fleet.util.UID
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

@Rpc
interface RunTaskCollectorApi : RemoteApi<Unit> {
  suspend fun findRunTask(documentUid: UID, offset: Long?): RunTask?
  suspend fun findRunTaskByName(projectId: ProjectRootId, name: String): RunTask?
  suspend fun subscribeOnRunTask(projectId: ProjectRootId): ReceiveChannel<Unit>
  suspend fun susbcribeToInterceptedRunTasks(projectId: ProjectRootId): Flow<RunTask>
  suspend fun susbcribeToRunTasksExecutionProblems(projectId: ProjectRootId): Flow<RunTasksExecutionProblem>
  suspend fun findAllProjectRunTasks(projectId: ProjectRootId): Flow<TaskDescriptor>

  /**
   * The companion serves as the lookup key by delegating to an ApiKey built from this interface's
   * descriptor and the Unit serializer, which matches the RemoteApi<Unit> type argument.
   */
  companion object : ApiKey<RunTaskCollectorApi> by ApiKey.build(
    remoteApiDescriptor<RunTaskCollectorApi>(),
    Unit.serializer()
  )
}
