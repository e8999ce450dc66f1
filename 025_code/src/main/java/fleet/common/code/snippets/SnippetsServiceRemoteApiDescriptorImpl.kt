/*
 * Describes SnippetsService for RPC by method name. It gives each method's signature, dispatches
 * incoming calls to a server implementation, and builds the client stub from a proxy.
 * createResolveSession is the only method, and any other name raises an error naming the API.
 */
package fleet.common.code.snippets

import fleet.protocol.code.snippets.SnippetsApi
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature

object SnippetsServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<SnippetsService> {
  /**
   * The request travels as serialized data, while the returned session goes back as a remote
   * object with its own descriptor.
   */
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "createResolveSession" -> RpcSignature(
      name = "createResolveSession",
      params = arrayOf(ParameterDescriptor(name = "request", kind = RemoteKind.Data(SnippetsApi.ResolveSessionRequest.serializer()))),
      returnVt = RemoteKind.RemoteObject(SnippetsApi.SnippetsResolveSessionRemoteApiDescriptorImpl)
    )

      else -> error("$apiFqn does not have method $methodName")
  }

  /**
   * Arguments arrive by position, so args[0] must be the request.
   */
  override suspend fun call(impl: SnippetsService, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "createResolveSession" -> {
      impl.createResolveSession(args[0] as SnippetsApi.ResolveSessionRequest)
    }

      else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): SnippetsService = SnippetsServiceClientStub(proxy)
  override val apiFqn: String get() = "fleet.common.code.snippets.SnippetsService"
}
