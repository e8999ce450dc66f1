/*
 * Handles attach requests by resolving a socket address. It attaches when both host and port
 * resolve, and otherwise returns a failure that names the address.
 */
package fleet.language.java

import fleet.frontend.debug.AttachToProcessHandler
import fleet.frontend.debug.resolveAddress
import fleet.protocol.debug.ProcessAttachInfo
import elnovia.model.ActionContext

internal class AttachToJvmProcessHandler : AttachToProcessHandler {
  override fun attach(
    actionContext: ActionContext,
    info: ProcessAttachInfo,
  ): Result<String> {
    // Info of any other type makes this cast throw ClassCastException.
    val address = (info as ProcessAttachInfo.SocketProcessAttachInfo).address
    return resolveAddress(address).let { (host, port) ->
      if (host != null && port != null) {
        attach(host, port)
        Result.success("Ok")
      }
      else {
        Result.failure(IllegalArgumentException("Unable to attach, address=${address}"))
      }
    }
  }
}
