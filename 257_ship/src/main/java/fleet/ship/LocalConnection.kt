/*
 * Bundles the server request dispatcher, the client service proxy and the active connections of
 * one local RPC link, so they can be passed and compared as one value.
 */
package fleet.ship

import fleet.rpc.client.proxy.ServiceProxy
import fleet.rpc.server.ActiveConnections
import fleet.rpc.server.ServerRequestDispatcher

internal data class LocalConnection(
  val requestDispatcher: ServerRequestDispatcher,
  val serviceProxy: ServiceProxy,
  val activeConnections: ActiveConnections,
)
