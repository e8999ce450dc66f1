/*
 * Describes the one remote method of ExternalLibrariesApi, subscribeForLibrariesUpdates, for the
 * RPC layer. It gives that method's signature, routes incoming calls to an implementation by
 * method name, and builds client stubs that forward calls through a proxy. The signature and the
 * call dispatcher must agree on argument order: the first declared parameter, projectId, is read
 * from args[0]. Any other method name fails with an error.
 */
package fleet.plugins.smartMode.protocol

import fleet.api.ProjectRootId
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature

public object ExternalLibrariesApiRemoteApiDescriptorImpl : RemoteApiDescriptor<ExternalLibrariesApi> {
  /**
   * The result kind is a flow of serialized LibraryUpdate values, not a single reply.
   */
  public override fun getSignature(methodName: String): RpcSignature =
      when (methodName) {
        "subscribeForLibrariesUpdates" ->
            RpcSignature(
                "subscribeForLibrariesUpdates",
                arrayOf(
                    ParameterDescriptor("projectId",
                        RemoteKind.Data(ProjectRootId.serializer()))),
                RemoteKind.Flow(
                    RemoteKind.Data(LibraryUpdate.serializer()),
                    false))
        else ->
            error("fleet.plugins.smartMode.protocol.ExternalLibrariesApi does not have method $methodName")
      }

  /**
   * Casting args[0] throws if the caller passed a non-ProjectRootId.
   */
  public override suspend fun call(
    impl: ExternalLibrariesApi,
    methodName: String,
    args: Array<Any?>
  ): Any? = when (methodName) {
    "subscribeForLibrariesUpdates" ->
        impl.subscribeForLibrariesUpdates(
            projectId = args[0] as ProjectRootId)
    else ->
        error("fleet.plugins.smartMode.protocol.ExternalLibrariesApi does not have method $methodName")
  }

  public override fun clientStub(proxy: suspend (methodName: String, args: Array<Any?>) -> Any?):
      ExternalLibrariesApi = ExternalLibrariesApiClientStub(proxy)

  public override val apiFqn: String get() = "fleet.plugins.smartMode.protocol.ExternalLibrariesApi"

}
