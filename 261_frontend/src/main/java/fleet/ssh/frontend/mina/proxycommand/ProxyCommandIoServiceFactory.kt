package fleet.ssh.frontend.mina.proxycommand

import kotlinx.coroutines.CoroutineScope
import org.apache.sshd.common.io.IoAcceptor
import org.apache.sshd.common.io.IoConnector
import org.apache.sshd.common.io.IoHandler
import org.apache.sshd.common.io.IoServiceEventListener
import org.apache.sshd.common.io.IoServiceFactory
import org.apache.sshd.common.util.closeable.AbstractCloseable

/**
 * Gives connectors that run [proxyCommand]; a proxy command only connects out, so it makes no
 * acceptors.
 */
internal class ProxyCommandIoServiceFactory(
  private val scope: CoroutineScope,
  private val proxyCommand: String,
) : AbstractCloseable(), IoServiceFactory {
  private var eventListener: IoServiceEventListener? = null

  override fun createConnector(handler: IoHandler): IoConnector =
    ProxyCommandIoConnector(scope, proxyCommand, handler).also { it.ioServiceEventListener = eventListener }

  override fun createAcceptor(handler: IoHandler): IoAcceptor =
    throw UnsupportedOperationException("ProxyCommand supports only outgoing connections")

  override fun getIoServiceEventListener(): IoServiceEventListener? = eventListener

  override fun setIoServiceEventListener(listener: IoServiceEventListener?) {
    eventListener = listener
  }
}
