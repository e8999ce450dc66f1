/*
 * Implements RunTaskCollectorApi on the calling side. Each method passes its name and its
 * arguments, in declaration order, to invocationHandler. Whatever comes back is cast to that
 * method's declared return type. The names and the argument order must match what
 * RunTaskCollectorApiRemoteApiDescriptorImpl.call expects.
 */
package fleet.protocol.run

import fleet.api.ProjectRootId
import fleet.util.UID
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow

public class RunTaskCollectorApiClientStub(
    public val invocationHandler: suspend (methodName: String, args: Array<Any?>) -> Any?
) : RunTaskCollectorApi {
    /**
     * A null offset travels as a null array element. A result of the wrong type fails with
     * ClassCastException at the cast.
     */
    override suspend fun findRunTask(documentUid: UID, offset: Long?): RunTask? =
        invocationHandler("findRunTask", arrayOf(documentUid, offset)) as RunTask?

    override suspend fun findRunTaskByName(projectId: ProjectRootId, name: String): RunTask? =
        invocationHandler("findRunTaskByName", arrayOf(projectId, name)) as RunTask?

    override suspend fun subscribeOnRunTask(projectId: ProjectRootId): ReceiveChannel<Unit> =
        invocationHandler("subscribeOnRunTask", arrayOf(projectId)) as ReceiveChannel<Unit>

    override suspend fun susbcribeToInterceptedRunTasks(projectId: ProjectRootId): Flow<RunTask> =
        invocationHandler("susbcribeToInterceptedRunTasks", arrayOf(projectId)) as Flow<RunTask>

    override suspend fun susbcribeToRunTasksExecutionProblems(projectId: ProjectRootId): Flow<RunTasksExecutionProblem> =
        invocationHandler("susbcribeToRunTasksExecutionProblems", arrayOf(projectId)) as Flow<RunTasksExecutionProblem>

    override suspend fun findAllProjectRunTasks(projectId: ProjectRootId): Flow<TaskDescriptor> =
        invocationHandler("findAllProjectRunTasks", arrayOf(projectId)) as Flow<TaskDescriptor>
}
