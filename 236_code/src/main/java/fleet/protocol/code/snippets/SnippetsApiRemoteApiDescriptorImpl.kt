/*
 * Maps SnippetsApi's one remote method, createResolveSession, between its wire name and its typed
 * call. getSignature says how the request is serialized and what kind of result comes back. call
 * unpacks a received argument array onto a local implementation, and clientStub wraps a proxy
 * function so callers can use the interface directly. The method name string links all three
 * paths, so it must match exactly everywhere it appears.
 */
package fleet.protocol.code.snippets

import kotlin.coroutines.Continuation

@Suppress("RemoveRedundantQualifierName")
internal object SnippetsApiRemoteApiDescriptorImpl : fleet.rpc.RemoteApiDescriptor<fleet.protocol.code.snippets.SnippetsApi> {
  override val apiFqn: String get() {
    return "fleet.protocol.code.snippets.SnippetsApi"
  }

  override fun getSignature(methodName: String): fleet.rpc.RpcSignature = when (methodName) {
    "createResolveSession" -> {
      val parametersDescriptors = arrayOf(fleet.rpc.ParameterDescriptor(name = "request", kind = fleet.rpc.RemoteKind.Data(fleet.protocol.code.snippets.SnippetsApi.ResolveSessionRequest.serializer())))
      // The result is declared as a remote object governed by the nested resolve-session
      // descriptor, not as serialized data.
      fleet.rpc.RpcSignature(name = "createResolveSession", parameters = parametersDescriptors, returnType = fleet.rpc.RemoteKind.RemoteObject(remoteApiDescriptor = fleet.protocol.code.snippets.SnippetsApi.SnippetsResolveSessionRemoteApiDescriptorImpl))
    }
    else -> {
      throw IllegalStateException("fleet.protocol.code.snippets.SnippetsApi does not have method $methodName")
    }
  }

  override suspend fun call(impl: fleet.protocol.code.snippets.SnippetsApi, methodName: String, args: Array<Any?>): kotlin.Any? = when (methodName) {
    "createResolveSession" -> {
      // args[0] must hold a ResolveSessionRequest; any other value fails the cast before the
      // implementation runs.
      impl.createResolveSession(request = args[0] as fleet.protocol.code.snippets.SnippetsApi.ResolveSessionRequest) // request: ResolveSessionRequest
    }
    else -> {
      throw IllegalStateException("fleet.protocol.code.snippets.SnippetsApi does not have method $methodName")
    }
  }

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): fleet.protocol.code.snippets.SnippetsApi = SnippetsApiClientStub(invocationHandler = proxy as (suspend (methodName: String, params: Array<Any?>) -> Any?))
}
