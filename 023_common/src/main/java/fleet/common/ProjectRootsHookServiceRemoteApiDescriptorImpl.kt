/*
 * Describes ProjectRootsHookService to the RPC layer. call dispatches an incoming method name and
 * argument array to an implementation. getSignature gives the serializers for each method's
 * parameters and result. clientStub wraps a proxy function into a caller-side implementation. The
 * method names in call and getSignature must agree, because an unknown name makes either one throw
 * IllegalStateException.
 */
package fleet.common

import fleet.api.DocumentSubscription
import fleet.api.ProjectRoot
import fleet.api.ProjectRootId
import fleet.api.ProjectRootStatus
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

object ProjectRootsHookServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<ProjectRootsHookService> {
  override val apiFqn: String = "fleet.common.ProjectRootsHookService"

  @Suppress("UNCHECKED_CAST")
  override suspend fun call(impl: ProjectRootsHookService, methodName: String, args: Array<Any?>): Any =
    when (methodName) {
      "getProjectRootStatuses" -> impl.getProjectRootStatuses()
      "getDocumentStatuses" -> impl.getDocumentStatuses()
      "openProjectRoots" -> {
        // args[0] is cast without a check to List<ProjectRoot>, matching the single roots
        // parameter declared in the signature below.
        impl.openProjectRoots(args[0] as List<ProjectRoot>)
        // Yields Unit explicitly so the branch returns a non-null Any, which matches the Unit
        // serializer declared for this method's result.
        Unit
      }
      else -> error("fleet.common.ProjectRootsHookService does not have method $methodName")
    }

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): ProjectRootsHookService =
    ProjectRootsHookServiceClientStub(proxy)

  /**
   * getProjectRootStatuses is described as a flow of maps from ProjectRootId to ProjectRootStatus,
   * while getDocumentStatuses returns a single DocumentSubscription value.
   */
  override fun getSignature(methodName: String): RpcSignature =
    when (methodName) {
      "getProjectRootStatuses" -> RpcSignature(name = "getProjectRootStatuses", parameterDescriptors = arrayOf(), returnType = RemoteKind.Flow(RemoteKind.Data((MapSerializer(ProjectRootId.Companion.serializer(), ProjectRootStatus.Companion.serializer()))), false))
      "getDocumentStatuses" -> RpcSignature(name = "getDocumentStatuses", parameterDescriptors = arrayOf(), returnType = RemoteKind.Data((DocumentSubscription.Companion.serializer())))
      "openProjectRoots" -> RpcSignature(name = "openProjectRoots", parameterDescriptors = arrayOf(ParameterDescriptor(name = "roots", kind = RemoteKind.Data((ListSerializer(ProjectRoot.Companion.serializer()))))), returnType = RemoteKind.Data((Unit.serializer())))
      else -> error("fleet.common.ProjectRootsHookService does not have method $methodName")
    }
}
