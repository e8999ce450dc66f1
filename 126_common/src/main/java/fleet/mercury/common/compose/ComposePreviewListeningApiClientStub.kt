/*
 * Client side of the listening API: each call is forwarded as a method name and argument array to
 * the supplied handler.
 */
package fleet.mercury.common.compose

import fleet.mercury.protocol.compose.PreviewProgressState
import fleet.rpc.core.RpcFlow

class ComposePreviewListeningApiClientStub(
  val invocationHandler: suspend (name: String, args: Array<out Any?>) -> Any?
) : ComposePreviewListeningApi {
  override suspend fun getProcess(): RpcFlow<PreviewProgressState> {
    val args = emptyArray<Any?>()
    // The cast checks only that the result is an RpcFlow; its element type goes unchecked.
    return invocationHandler("getProcess", args) as fleet.rpc.core.RpcFlow<PreviewProgressState>
  }

}
