package fleet.protocol.run

import fleet.api.ProjectRootId
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/** Describes [RunAnythingApi] to the rpc layer. */
@Suppress("UNCHECKED_CAST")
object RunAnythingApiRemoteApiDescriptorImpl : RemoteApiDescriptor<RunAnythingApi> {
  override val apiFqn: String = "fleet.protocol.run.RunAnythingApi"

  private val projectId = ParameterDescriptor("projectId", RemoteKind.Data(ProjectRootId.serializer()))
  private val providerId = ParameterDescriptor("providerId", RemoteKind.Data(RunAnythingProviderId.serializer()))

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "findRunAnythingProviders" -> RpcSignature(methodName, arrayOf(projectId), RemoteKind.Flow(RemoteKind.Data(RunAnythingProviderDescriptor.serializer())))
    "getCommands" -> RpcSignature(methodName, arrayOf(projectId, providerId, ParameterDescriptor("pattern", RemoteKind.Data(String.serializer())),
                                                      ParameterDescriptor("maxItems", RemoteKind.Data(Int.serializer()))),
                                  RemoteKind.Flow(RemoteKind.Data(String.serializer())))
    "getRunTask" -> RpcSignature(methodName, arrayOf(projectId, providerId, ParameterDescriptor("command", RemoteKind.Data(String.serializer()))),
                                 RemoteKind.Data(RunTask.serializer().nullable))
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: RunAnythingApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "findRunAnythingProviders" -> impl.findRunAnythingProviders(args[0] as ProjectRootId)
    "getCommands" -> impl.getCommands(args[0] as ProjectRootId, args[1] as RunAnythingProviderId, args[2] as String, (args[3] as Number).toInt())
    "getRunTask" -> impl.getRunTask(args[0] as ProjectRootId, args[1] as RunAnythingProviderId, args[2] as String)
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): RunAnythingApi = object : RunAnythingApi {
    override suspend fun findRunAnythingProviders(projectId: ProjectRootId) =
      proxy("findRunAnythingProviders", arrayOf(projectId)) as Flow<RunAnythingProviderDescriptor>
    override suspend fun getCommands(projectId: ProjectRootId, providerId: RunAnythingProviderId, pattern: String, maxItems: Int) =
      proxy("getCommands", arrayOf(projectId, providerId, pattern, maxItems)) as Flow<String>
    override suspend fun getRunTask(projectId: ProjectRootId, providerId: RunAnythingProviderId, command: String) =
      proxy("getRunTask", arrayOf(projectId, providerId, command)) as RunTask?
  }
}
