package fleet.plugins.network.frontend.api

import com.jetbrains.rhizomedb.byEntityType
import fleet.common.NetworkService
import fleet.common.topology.Host
import fleet.kernel.plugins.PluginScope

/** [visiblyForwardPort] through the network service that serves [host]. */
suspend fun visiblyForwardPort(host: Host, pluginScope: PluginScope, remotePort: Int, localPort: Int?): VisibleTcpProxyEntity {
  val networkService = byEntityType<NetworkService>().firstOrNull { it.servingHost.hostId == host.hostId }
                       ?: error("No network service serves host ${host.hostId}")
  return visiblyForwardPort(networkService, pluginScope, remotePort, localPort)
}
