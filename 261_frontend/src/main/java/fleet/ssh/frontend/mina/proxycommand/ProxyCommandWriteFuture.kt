/*
 * Write future holding the bytes to send, completed with true on success or with the failure's
 * Throwable.
 */
package fleet.ssh.frontend.mina.proxycommand

import org.apache.sshd.common.io.AbstractIoWriteFuture

internal class ProxyCommandWriteFuture(
  id: Any,
  val bytes: ByteArray
) : AbstractIoWriteFuture(id, null) {

  fun setWritten() {
    setValue(true)
  }

  fun setException(t: Throwable) {
    setValue(t)
  }
}
