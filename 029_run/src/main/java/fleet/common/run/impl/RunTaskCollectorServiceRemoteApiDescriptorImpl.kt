/*
 * Describes the RunTaskCollectorService remote interface for the RPC layer in three matching
 * tables keyed by method name. getSignature gives each method's parameters and result kind with
 * their serializers. call invokes the named method on a real implementation with positional
 * arguments. clientStub builds an implementation that sends every call through a proxy function
 * and casts whatever the proxy returns to the declared result type. The six name strings must be
 * spelled the same in all three places, exactly as they stand.
 */
package fleet.common.run.impl

import kotlin.coroutines.Continuation

import fleet.api.ProjectRootId
import fleet.common.topology.DetachedServiceEntity
import fleet.common.topology.ServiceEntity
import fleet.protocol.run.RunTaskCollectorApi
import fleet.protocol.run.RunTask
import fleet.protocol.run.RunTasksExecutionProblem
import fleet.protocol.run.TaskDescriptor
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.util.UID

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.serializer

public object RunTaskCollectorServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<RunTaskCollectorService> {
    /**
     * Parameters are listed in the order call reads them from args. Results are Data for single
     * values, nullable where a lookup can find nothing; Flow for streams of task descriptors,
     * intercepted tasks or execution problems; and ReceiveChannel of Unit for subscribeOnRunTask.
     * An unknown name throws IllegalStateException via error.
     */
    override fun getSignature(methodName: String): RpcSignature =
        when (methodName) {
            "findRunTask" ->
                RpcSignature(
                    "findRunTask",
                    arrayOf(
                        ParameterDescriptor("documentUid", RemoteKind.Data(serializer<UID>())),
                        ParameterDescriptor("offset", RemoteKind.Data(serializer<Long?>()))
                    ),
                    RemoteKind.Data(serializer<RunTask?>())
                )
            "findAllProjectRunTasks" ->
                RpcSignature(
                    "findAllProjectRunTasks",
                    arrayOf(
                        ParameterDescriptor("projectId", RemoteKind.Data(serializer<ProjectRootId>()))
                    ),
                    RemoteKind.Flow(RemoteKind.Data(serializer<TaskDescriptor>()), false)
                )
            "susbcribeToInterceptedRunTasks" ->
                RpcSignature(
                    "susbcribeToInterceptedRunTasks",
                    arrayOf(
                        ParameterDescriptor("projectId", RemoteKind.Data(serializer<ProjectRootId>()))
                    ),
                    RemoteKind.Flow(RemoteKind.Data(serializer<RunTask>()), false)
                )
            "findRunTaskByName" ->
                RpcSignature(
                    "findRunTaskByName",
                    arrayOf(
                        ParameterDescriptor("projectId", RemoteKind.Data(serializer<ProjectRootId>())),
                        ParameterDescriptor("name", RemoteKind.Data(serializer<String>()))
                    ),
                    RemoteKind.Data(serializer<RunTask?>())
                )
            "subscribeOnRunTask" ->
                RpcSignature(
                    "subscribeOnRunTask",
                    arrayOf(
                        ParameterDescriptor("projectId", RemoteKind.Data(serializer<ProjectRootId>()))
                    ),
                    RemoteKind.ReceiveChannel(RemoteKind.Data(serializer<Unit>()), true)
                )
            "susbcribeToRunTasksExecutionProblems" ->
                RpcSignature(
                    "susbcribeToRunTasksExecutionProblems",
                    arrayOf(
                        ParameterDescriptor("projectId", RemoteKind.Data(serializer<ProjectRootId>()))
                    ),
                    RemoteKind.Flow(RemoteKind.Data(serializer<RunTasksExecutionProblem>()), false)
                )
            else -> error("fleet.common.run.impl.RunTaskCollectorService does not have method ${methodName}")
        }

    /**
     * Casts each argument by position, so an args array built in another order or holding a wrong
     * type fails with ClassCastException. args[1] for findRunTask may be null because it is cast
     * to Long?.
     */
    public override suspend fun call(impl: RunTaskCollectorService, methodName: String, args: Array<Any?>): Any? =
        when (methodName) {
            "findRunTask" -> impl.findRunTask(args[0] as UID, args[1] as Long?)
            "findAllProjectRunTasks" -> impl.findAllProjectRunTasks(args[0] as ProjectRootId)
            "susbcribeToInterceptedRunTasks" -> impl.susbcribeToInterceptedRunTasks(args[0] as ProjectRootId)
            "findRunTaskByName" -> impl.findRunTaskByName(args[0] as ProjectRootId, args[1] as String)
            "subscribeOnRunTask" -> impl.subscribeOnRunTask(args[0] as ProjectRootId)
            "susbcribeToRunTasksExecutionProblems" -> impl.susbcribeToRunTasksExecutionProblems(args[0] as ProjectRootId)
            else -> error("fleet.common.run.impl.RunTaskCollectorService does not have method ${methodName}")
        }

    /**
     * Each call builds a new stub object that keeps only the proxy.
     */
    override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): RunTaskCollectorService =
        RunTaskCollectorServiceClientStub(proxy)
    /**
     * This is the same name used in the error messages of getSignature and call.
     */
    override val apiFqn: String get() = "fleet.common.run.impl.RunTaskCollectorService"
    /**
     * ServiceEntity members are delegated to a new DetachedServiceEntity, so only the six service
     * methods go through the proxy.
     */
    private class RunTaskCollectorServiceClientStub(private val stub: suspend (methodName: String, args: Array<Any?>) -> Any?) : RunTaskCollectorService, ServiceEntity<RunTaskCollectorApi> by DetachedServiceEntity() {
        /**
         * Arguments are packed in the same order as the parameter descriptors, and a null result
         * from the proxy passes the cast because the return type is nullable.
         */
        override suspend fun findRunTask(documentUid: UID, offset: Long?): RunTask? =
            stub("findRunTask", arrayOf(documentUid, offset)) as RunTask?
        override suspend fun findAllProjectRunTasks(projectId: ProjectRootId): Flow<TaskDescriptor> =
            stub("findAllProjectRunTasks", arrayOf(projectId)) as Flow<TaskDescriptor>
        /**
         * For Flow and ReceiveChannel results the cast checks only the container type, because
         * element types are erased at runtime; a mismatched element fails later, where it is used.
         */
        override suspend fun susbcribeToInterceptedRunTasks(projectId: ProjectRootId): Flow<RunTask> =
            stub("susbcribeToInterceptedRunTasks", arrayOf(projectId)) as Flow<RunTask>
        /**
         * name is sent as the second argument, matching args[1] in call.
         */
        override suspend fun findRunTaskByName(projectId: ProjectRootId, name: String): RunTask? =
            stub("findRunTaskByName", arrayOf(projectId, name)) as RunTask?
        override suspend fun subscribeOnRunTask(projectId: ProjectRootId): ReceiveChannel<Unit> =
            stub("subscribeOnRunTask", arrayOf(projectId)) as ReceiveChannel<Unit>
        override suspend fun susbcribeToRunTasksExecutionProblems(projectId: ProjectRootId): Flow<RunTasksExecutionProblem> =
            stub("susbcribeToRunTasksExecutionProblems", arrayOf(projectId)) as Flow<RunTasksExecutionProblem>
    }
}
