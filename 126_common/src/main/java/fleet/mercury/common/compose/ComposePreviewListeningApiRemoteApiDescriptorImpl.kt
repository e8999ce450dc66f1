/*
 * Describes the listening API to the RPC layer by method name. It gives each method's signature,
 * dispatches incoming calls to a real implementation, and wraps a proxy function into the client
 * stub. Only "getProcess" is known, and any other name throws.
 */
package fleet.mercury.common.compose

import kotlin.coroutines.Continuation

import fleet.mercury.protocol.compose.PreviewProgressState
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.rpc.core.RpcFlow

object ComposePreviewListeningApiRemoteApiDescriptorImpl :
  RemoteApiDescriptor<ComposePreviewListeningApi> {
  override val apiFqn: String = "fleet.mercury.common.compose.ComposePreviewListeningApi"

  /**
   * The signature has no parameters and a data result serialized as an RpcFlow of
   * PreviewProgressState.
   */
  override fun getSignature(methodName: String): RpcSignature {
    return when (methodName) {
      "getProcess" -> RpcSignature(
        "getProcess",
        emptyArray(),
        RemoteKind.Data(resultType = RpcFlow.serializer(PreviewProgressState.serializer())) as RemoteKind

      )

      else -> error("fleet.mercury.common.compose.ComposePreviewListeningApi does not have method $methodName")

    }
  }

  override suspend fun call(impl: ComposePreviewListeningApi, methodName: String, args: Array<Any?>): Any? {
    return when (methodName) {
      "getProcess" -> impl.getProcess()

      else -> error("fleet.mercury.common.compose.ComposePreviewListeningApi does not have method $methodName")

    }
  }

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): ComposePreviewListeningApi {
    // The proxy is cast to the stub's handler type, so each stub call reaches this proxy by name.
    return ComposePreviewListeningApiClientStub(proxy as suspend (name: String, args: Array<out Any?>) -> Any?)
  }


}
