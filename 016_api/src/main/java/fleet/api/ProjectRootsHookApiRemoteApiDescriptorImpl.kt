package fleet.api

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

/** Describes [ProjectRootsHookApi] to the rpc layer. */
@Suppress("UNCHECKED_CAST")
object ProjectRootsHookApiRemoteApiDescriptorImpl : RemoteApiDescriptor<ProjectRootsHookApi> {
  override val apiFqn: String = "fleet.api.ProjectRootsHookApi"

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "getProjectRootStatuses" -> RpcSignature(methodName, arrayOf(), RemoteKind.Flow(RemoteKind.Data(
      MapSerializer(ProjectRootId.serializer(), ProjectRootStatus.serializer()))))
    "getDocumentStatuses" -> RpcSignature(methodName, arrayOf(), RemoteKind.Data(DocumentSubscription.serializer()))
    "openProjectRoots" -> RpcSignature(methodName, arrayOf(ParameterDescriptor("roots", RemoteKind.Data(ListSerializer(ProjectRoot.serializer())))),
                                       RemoteKind.Data(Unit.serializer()))
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: ProjectRootsHookApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "getProjectRootStatuses" -> impl.getProjectRootStatuses()
    "getDocumentStatuses" -> impl.getDocumentStatuses()
    "openProjectRoots" -> impl.openProjectRoots(args[0] as List<ProjectRoot>)
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): ProjectRootsHookApi = object : ProjectRootsHookApi {
    override suspend fun getProjectRootStatuses() = proxy("getProjectRootStatuses", arrayOf()) as Flow<Map<ProjectRootId, ProjectRootStatus>>
    override suspend fun getDocumentStatuses() = proxy("getDocumentStatuses", arrayOf()) as DocumentSubscription
    override suspend fun openProjectRoots(roots: List<ProjectRoot>) {
      proxy("openProjectRoots", arrayOf(roots))
    }
  }
}
