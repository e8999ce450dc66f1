/*
 * Describes GitHostApi to the RPC layer in three parts that must agree. getSignature gives each
 * method's parameter and result serializers, call dispatches an incoming name and argument array
 * to a real implementation, and clientStub wraps a proxy function as a GitHostApi. Each method
 * uses one string name across getSignature, call and the client stub, so renaming it in only one
 * place makes lookups fail.
 */
package fleet.git.protocol

import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

public object GitHostApiRemoteApiDescriptorImpl : RemoteApiDescriptor<GitHostApi> {
  /**
   * Flow results are described as RemoteKind.Flow over a Data kind, so each element has its own
   * serializer. Nullable results and parameters use the nullable serializer. An unknown name
   * throws IllegalStateException through error.
   */
  override fun getSignature(methodName: String): RpcSignature {
    when (methodName) {
      "queryStatus" -> return RpcSignature(
        "queryStatus",
        arrayOf(ParameterDescriptor("projectRootId", RemoteKind.Data(ProjectRootId.serializer()))),
        RemoteKind.Flow(RemoteKind.Data(StatusApiMessage.serializer()), fast = false)
      )

      "checkRepository" -> return RpcSignature(
        "checkRepository",
        arrayOf(ParameterDescriptor("path", RemoteKind.Data(ProtocolPath.serializer()))),
        RemoteKind.Data(DiscoveryResult.serializer().nullable)
      )

      "discoverRepositories" -> return RpcSignature(
        "discoverRepositories",
        arrayOf(ParameterDescriptor("path", RemoteKind.Data(ProtocolPath.serializer()))),
        RemoteKind.Flow(RemoteKind.Data(ListSerializer(DiscoveryResult.serializer())), fast = false)
      )

      "discoverRepositoryUp" -> return RpcSignature(
        "discoverRepositoryUp",
        arrayOf(ParameterDescriptor("path", RemoteKind.Data(ProtocolPath.serializer()))),
        RemoteKind.Flow(RemoteKind.Data(Repository.serializer().nullable), fast = false)
      )

      "updateIndexEvents" -> return RpcSignature(
        "updateIndexEvents",
        arrayOf(ParameterDescriptor("path", RemoteKind.Data(ProtocolPath.serializer()))),
        RemoteKind.Flow(RemoteKind.Data(Unit.serializer()), fast = false)
      )

      "branches" -> return RpcSignature(
        "branches",
        arrayOf(
          ParameterDescriptor("repo", RemoteKind.Data(ProtocolPath.serializer())),
          ParameterDescriptor("filter", RemoteKind.Data(VcsBranchType.serializer().nullable))
        ),
        RemoteKind.Flow(RemoteKind.Data(ListSerializer(VcsBranch.serializer())), fast = false)
      )

      "authors" -> return RpcSignature(
        "authors",
        arrayOf(ParameterDescriptor("repo", RemoteKind.Data(ProtocolPath.serializer()))),
        RemoteKind.Flow(RemoteKind.Data(VcsAuthor.serializer()), fast = false)
      )

      else -> error("fleet.git.protocol.GitHostApi does not have method $methodName")
    }
  }

  /**
   * Arguments are cast by position, so args must follow the ParameterDescriptor order from
   * getSignature; for branches, index 0 is repo and index 1 is filter. A value of the wrong type
   * makes the cast throw. The suspend call's result, such as a Flow, is returned as is.
   */
  override suspend fun call(impl: GitHostApi, methodName: String, args: Array<Any?>): Any? {
    return when (methodName) {
      "queryStatus" -> impl.queryStatus(args[0] as ProjectRootId)
      "checkRepository" -> impl.checkRepository(args[0] as ProtocolPath)
      "discoverRepositories" -> impl.discoverRepositories(args[0] as ProtocolPath)
      "discoverRepositoryUp" -> impl.discoverRepositoryUp(args[0] as ProtocolPath)
      "updateIndexEvents" -> impl.updateIndexEvents(args[0] as ProtocolPath)
      "branches" -> impl.branches(args[0] as ProtocolPath, args[1].let { it as VcsBranchType? })
      "authors" -> impl.authors(args[0] as ProtocolPath)
      else -> error("fleet.git.protocol.GitHostApi does not have method $methodName")
    }
  }

  /**
   * The cast relies on a two-parameter suspend lambda being a Function3 on the JVM, with the
   * continuation as its last argument.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): GitHostApi =
    GitHostApiClientStub(proxy as kotlin.jvm.functions.Function3<String, Array<Any?>, Continuation<Any?>, Any?>)

  /**
   * Fully qualified interface name, the same text used in the error messages above.
   */
  override val apiFqn: String = "fleet.git.protocol.GitHostApi"
}
