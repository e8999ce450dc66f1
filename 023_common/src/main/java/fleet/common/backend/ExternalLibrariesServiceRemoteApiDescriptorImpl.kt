/*
 * Describes the libraries service for RPC: its one method, subscribeForLibrariesUpdates, takes a
 * project root id and returns an unshared flow of library updates. Signature lookup and dispatch
 * both pick the method by name and raise an error for any other name, so the two must stay in step
 * when methods change. The client stub sends each call through the given proxy.
 */
package fleet.common.backend

import fleet.plugins.smartMode.protocol.LibraryUpdate
import kotlin.coroutines.Continuation
import fleet.api.ProjectRootId
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature

object ExternalLibrariesServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<ExternalLibrariesService> {
  override fun getSignature(methodName: String): RpcSignature =
    when (methodName) {
      "subscribeForLibrariesUpdates" -> RpcSignature(
        methodName = "subscribeForLibrariesUpdates",
        parameters = arrayOf(
          ParameterDescriptor(
            "projectId",
            RemoteKind.Data(ProjectRootId.serializer()),
          )
        ),
        returnKind = RemoteKind.Flow(
          elementKind = RemoteKind.Data(LibraryUpdate.serializer()),
          isShared = false,
        ),
      )
      else -> error("fleet.common.backend.ExternalLibrariesService does not have method $methodName")
    }

  /**
   * Arguments arrive in the order of the signature's parameter list, so args[0] is the project
   * root id; a value of another type fails the cast with ClassCastException.
   */
  override suspend fun call(
    impl: ExternalLibrariesService,
    methodName: String,
    args: Array<Any?>,
  ): Any? =
    when (methodName) {
      "subscribeForLibrariesUpdates"-> impl.subscribeForLibrariesUpdates(args[0] as ProjectRootId)
      else -> error("fleet.common.backend.ExternalLibrariesService does not have method $methodName")
    }

  @Suppress("UNCHECKED_CAST")
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): ExternalLibrariesService =
    // A suspend function takes its continuation as a last parameter, which is the form the stub calls.
    ExternalLibrariesServiceClientStub(proxy as (String, Array<Any?>, Continuation<Any>) -> Any?)

  override val apiFqn: String = "fleet.common.backend.ExternalLibrariesService"
}
