/*
 * Maps a container port to a forwarded local port. It reuses a DockerTcpPortEntity record when one
 * exists. Otherwise it opens a visible proxy, records it, and watches the container so the proxy
 * is deleted once the container stops running.
 */
package fleet.docker.frontend.containers

import com.jetbrains.rhizomedb.entities
import fleet.common.NetworkService
import fleet.docker.common.DockerContainer
import fleet.docker.common.isRunning
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.kernel.saga
import fleet.plugins.network.frontend.api.visiblyForwardPort

suspend fun DockerContainer.getOrSetupForwardedPort(networkService: NetworkService, port: Int, pluginScope: PluginScope): Int {
  val existingForwarding = getExistingForwarding(port)
  if (existingForwarding != null) {
    return existingForwarding
  }
  else {
    val proxyEntity = visiblyForwardPort(networkService, pluginScope, port, null)
    // drop the proxy once the container stops running
    pluginScope.saga(this@getOrSetupForwardedPort) {
      collect(query { this@getOrSetupForwardedPort.isRunning }) { isRunning ->
        if (!isRunning) {
          change { proxyEntity.delete() }
        }
      }
    }
    // The proxy is opened outside this transaction, so the lookup runs again here; if another call
    // recorded a forwarding in the meantime, the new proxy is deleted and the recorded port is
    // returned.
    return change {
      val existingForwarding = getExistingForwarding(port)
      if (existingForwarding != null) {
        proxyEntity.delete()
        return@change existingForwarding
      }
      else {
        new(DockerTcpPortEntity) {
          it[DockerTcpPortEntity.DockerContainerAttr] = this@getOrSetupForwardedPort
          it[DockerTcpPortEntity.ProxyEntityAttr] = proxyEntity
        }
        return@change proxyEntity.toPort
      }
    }
  }
}

/**
 * Yields the toPort of the first recorded forwarding whose fromPort equals port, or null if there
 * is none.
 */
private fun DockerContainer.getExistingForwarding(
  port: Int,
): Int? = entities(DockerTcpPortEntity.DockerContainerAttr, this).find { it.proxyEntity.fromPort == port }?.proxyEntity?.toPort
