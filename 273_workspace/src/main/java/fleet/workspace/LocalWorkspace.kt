package fleet.workspace

import fleet.kernel.Transactor
import fleet.rpc.client.proxy.InvocationHandlerFactory
import fleet.rpc.client.proxy.ProxyClosure
import fleet.rpc.client.proxy.ServiceProxy
import fleet.rpc.server.ActiveConnections
import fleet.rpc.server.ServerRequestDispatcher
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.CoroutineScope

/** A workspace running in this process: its kernel's [transactor], the address its server listens on, and the scope of its rpc work. */
class LocalWorkspace(val transactor: Transactor, val realAddress: RealAddress, val workspaceRpcScope: CoroutineScope) {
  companion object {
    val logger: KLogger = KLoggers.logger(LocalWorkspace::class)
  }
}

/**
 * The in-process side of a workspace server: the dispatcher its services are put up on, the proxy (and the handlers
 * under it) that calls them directly, and who is connected.
 */
data class LocalConnection(
  val requestDispatcher: ServerRequestDispatcher,
  val serviceProxy: ServiceProxy,
  val activeConnections: ActiveConnections,
  val invocationHandlerFactory: InvocationHandlerFactory<ProxyClosure>,
)
