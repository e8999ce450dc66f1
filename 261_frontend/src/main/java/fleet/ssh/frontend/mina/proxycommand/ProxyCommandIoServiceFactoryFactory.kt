package fleet.ssh.frontend.mina.proxycommand

import kotlinx.coroutines.CoroutineScope
import org.apache.sshd.common.Factory
import org.apache.sshd.common.FactoryManager
import org.apache.sshd.common.io.IoServiceFactory
import org.apache.sshd.common.io.IoServiceFactoryFactory
import org.apache.sshd.common.util.threads.CloseableExecutorService

/**
 * Makes the SSH client reach its server through [proxyCommand] instead of a socket.
 */
class ProxyCommandIoServiceFactoryFactory(
  private val scope: CoroutineScope,
  private val proxyCommand: String,
) : IoServiceFactoryFactory {
  override fun create(manager: FactoryManager): IoServiceFactory = ProxyCommandIoServiceFactory(scope, proxyCommand)

  // Proxy command sessions run on the given coroutine scope, not on an executor.
  override fun setExecutorServiceFactory(factory: Factory<CloseableExecutorService>?) {}
}
