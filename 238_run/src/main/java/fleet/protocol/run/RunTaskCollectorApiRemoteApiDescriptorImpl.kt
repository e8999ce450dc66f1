/*
 * Describes RunTaskCollectorApi to the RPC layer. getSignature gives the serializer or stream kind
 * of each parameter and result. clientStub wraps a proxy function in
 * RunTaskCollectorApiClientStub, and call sends an incoming method name and argument array to a
 * real implementation. These parts must stay in step: a new interface method needs a branch in
 * both when expressions, with parameters in the order the stub packs them. An unknown name fails
 * through error, which throws IllegalStateException.
 */
package fleet.protocol.run

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.util.UID
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * Holds no state, so this one object serves every lookup.
 */
public object RunTaskCollectorApiRemoteApiDescriptorImpl : RemoteApiDescriptor<RunTaskCollectorApi> {
    /**
     * Fully qualified interface name, repeated in the error messages of both lookups below.
     */
    override val apiFqn: String = "fleet.protocol.run.RunTaskCollectorApi"
    /**
     * Plain values map to RemoteKind.Data with their serializer. Nullable ones, such as offset and
     * the findRunTask result, add .nullable so that a null can be encoded. Stream results wrap the
     * kind of each element. The three Flow results pass false as the second argument, while the
     * ReceiveChannel of Unit from subscribeOnRunTask passes true. The order of
     * parameterDescriptors must match the argument positions that call reads.
     */
    override fun getSignature(methodName: String): RpcSignature = when(methodName) {
        "findRunTask" -> RpcSignature(methodName = "findRunTask",
                parameterDescriptors = arrayOf(
                                    ParameterDescriptor(
                                    name = "documentUid",
                                    kind = RemoteKind.Data(
                                        UID.serializer(),
                                    ),
                                ),
                                    ParameterDescriptor(
                                    name = "offset",
                                    kind = RemoteKind.Data(
                                        kotlin.Long.serializer().nullable,
                                    ),
                                ),),
                resultKind = RemoteKind.Data(RunTask.serializer().nullable))
        "findAllProjectRunTasks" -> RpcSignature(methodName = "findAllProjectRunTasks",
                parameterDescriptors = arrayOf(
                                    ParameterDescriptor(
                                    name = "projectId",
                                    kind = RemoteKind.Data(
                                        fleet.api.ProjectRootId.serializer(),
                                    ),
                                ),),
                resultKind = RemoteKind.Flow(RemoteKind.Data(TaskDescriptor.serializer()), false))
        "susbcribeToInterceptedRunTasks" -> RpcSignature(methodName = "susbcribeToInterceptedRunTasks",
                parameterDescriptors = arrayOf(
                                    ParameterDescriptor(
                                    name = "projectId",
                                    kind = RemoteKind.Data(
                                        fleet.api.ProjectRootId.serializer(),
                                    ),
                                ),),
                resultKind = RemoteKind.Flow(RemoteKind.Data(RunTask.serializer()), false))
        "findRunTaskByName" -> RpcSignature(methodName = "findRunTaskByName",
                parameterDescriptors = arrayOf(
                                    ParameterDescriptor(
                                    name = "projectId",
                                    kind = RemoteKind.Data(
                                        fleet.api.ProjectRootId.serializer(),
                                    ),
                                ),
                                    ParameterDescriptor(
                                    name = "name",
                                    kind = RemoteKind.Data(
                                        kotlin.String.serializer(),
                                    ),
                                ),),
                resultKind = RemoteKind.Data(RunTask.serializer().nullable))
        "subscribeOnRunTask" -> RpcSignature(methodName = "subscribeOnRunTask",
                parameterDescriptors = arrayOf(
                                    ParameterDescriptor(
                                    name = "projectId",
                                    kind = RemoteKind.Data(
                                        fleet.api.ProjectRootId.serializer(),
                                    ),
                                ),),
                resultKind = RemoteKind.ReceiveChannel(RemoteKind.Data(Unit.serializer()), true))
        "susbcribeToRunTasksExecutionProblems" -> RpcSignature(methodName = "susbcribeToRunTasksExecutionProblems",
                parameterDescriptors = arrayOf(
                                    ParameterDescriptor(
                                    name = "projectId",
                                    kind = RemoteKind.Data(
                                        fleet.api.ProjectRootId.serializer(),
                                    ),
                                ),),
                resultKind = RemoteKind.Flow(RemoteKind.Data(RunTasksExecutionProblem.serializer()), false))
        else -> error("fleet.protocol.run.RunTaskCollectorApi does not have method $methodName")
    }

    /**
     * Every call on the returned stub reaches proxy as a method name plus an argument array. The
     * stub casts proxy's result to the declared type.
     */
    override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): RunTaskCollectorApi = RunTaskCollectorApiClientStub(proxy)

    /**
     * Reads args by position with unchecked casts, so the array must follow the order and types
     * given in getSignature. A shorter array throws ArrayIndexOutOfBoundsException, and a wrong
     * type throws ClassCastException. The call suspends until impl returns, and Flow or
     * ReceiveChannel results are handed back unchanged.
     */
    override suspend fun call(impl: RunTaskCollectorApi, methodName: String, args: Array<Any?>): Any? = when(methodName) {
        "findRunTask" -> impl.findRunTask(
                    documentUid = args[0] as UID,
        
                    offset = args[1] as kotlin.Long?)
        "findAllProjectRunTasks" -> impl.findAllProjectRunTasks(
                    projectId = args[0] as fleet.api.ProjectRootId)
        "susbcribeToInterceptedRunTasks" -> impl.susbcribeToInterceptedRunTasks(
                    projectId = args[0] as fleet.api.ProjectRootId)
        "findRunTaskByName" -> impl.findRunTaskByName(
                    projectId = args[0] as fleet.api.ProjectRootId,
        
                    name = args[1] as kotlin.String)
        "subscribeOnRunTask" -> impl.subscribeOnRunTask(
                    projectId = args[0] as fleet.api.ProjectRootId)
        "susbcribeToRunTasksExecutionProblems" -> impl.susbcribeToRunTasksExecutionProblems(
                    projectId = args[0] as fleet.api.ProjectRootId)
        else -> error("fleet.protocol.run.RunTaskCollectorApi does not have method $methodName")
    }
}
