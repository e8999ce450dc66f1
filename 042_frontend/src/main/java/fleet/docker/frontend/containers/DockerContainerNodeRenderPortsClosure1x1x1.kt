/*
 * Click handler that starts a saga tied to the container, finds the FsService on the Docker
 * engine's serving host, chooses a local port for the container's exposed port, and opens an http
 * address on the loopback host through the window manager.
 */
package fleet.docker.frontend.containers

import fleet.common.FsService
import fleet.common.NetworkService
import fleet.common.topology.service
import fleet.docker.common.DockerContainer
import fleet.docker.common.DockerEngine
import fleet.frontend.currentWorkspaceIsLocal
import fleet.kernel.deprecatedUid
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.openUrl

/**
 * Opens the exposed port in the browser; for a remote workspace the port is forwarded first.
 */
internal class DockerContainerNodeRenderPortsClosure1x1x1(
  private val pluginScope: PluginScope,
  private val container: DockerContainer,
  private val engine: DockerEngine,
  private val exposedPort: Int,
  private val windowManager: WindowManager,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    pluginScope.saga(container) {
      // Fails with an error when the engine's serving host has no FsService, because the remote
      // branch needs that host's network service.
      val fsd = engine.execService.servingHost.service<FsService>() ?: error("Docker engine ${engine} runned not next to FSD")
      // In a local workspace the exposed port is opened directly, without any forwarding.
      val port = if (currentWorkspaceIsLocal()) {
        exposedPort
      }
      else {
        val networkService = fsd.servingHost.service<NetworkService>()
                             ?: error("Cannot find network service for the fsd ${fsd.deprecatedUid()}")
        // The port returned by getOrSetupForwardedPort replaces the exposed port in the URL.
        val forwardedPort = container.getOrSetupForwardedPort(networkService, exposedPort, pluginScope)
        forwardedPort
      }
      windowManager.openUrl("http://127.0.0.1:${port}")
    }
  }
}
