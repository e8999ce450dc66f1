/*
 * Handles a ship command that forwards ports: it parses the "ports" parameter, waits for the
 * current workspace's host to resolve, and then forwards each port to the same port number inside
 * a saga on the plugin scope.
 */
package fleet.docker.frontend

import fleet.common.currentWorkspace
import fleet.common.ship.ShipCommandHandler
import fleet.common.topology.Host
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.kernel.waitForNotNull
import fleet.plugins.network.frontend.api.visiblyForwardPort
import fleet.util.async.catching
import kotlinx.coroutines.supervisorScope

internal class ForwardPortsCommandHandler(private val pluginScope: PluginScope) : ShipCommandHandler {
  override suspend fun perform(params: Map<String, Any?>): Any {
    val mapped: String? = params["ports"] as String?
    // a missing value and one that fails to parse end in the same error
    val value = mapped?.let { catching(DockerPluginLoadForwardedPortsClosure10x1x1(it)).getOrNull() }
      ?: throw IllegalArgumentException("Cannot parse forwarded ports from `${params}`")
    // Suspends until there is a current workspace whose host id gives a non-null Host.
    val host = waitForNotNull { currentWorkspace()?.workspaceHostId?.let { Host.lookup(it) } }
    pluginScope.saga {
      supervisorScope {
          for (port in value) {
              visiblyForwardPort(host, pluginScope, port, port)
          }
      }
    }
      // The result is always an empty string, whichever ports were forwarded.
      return ""
  }
}
