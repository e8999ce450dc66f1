/*
 * Starts a helper container that forwards TCP connections to the launcher port of the ship's
 * container and returns that helper's short container id. It opens a Docker client (over SSH when
 * the host has an SSH executor), pulls the socat image and creates a container that listens on a
 * fixed container port. It attaches the container to the host's network and binds that port on
 * `localHost`. Without SSH, the port is bound straight to `localPort` and `portForwardingArg` is
 * cleared. With SSH, Docker picks the host port, and `portForwardingArg` receives the mapping that
 * the caller needs for an SSH tunnel.
 */
package fleet.docker.frontend.connector

import com.github.dockerjava.api.model.ExposedPort
import com.github.dockerjava.api.model.PortBinding
import com.github.dockerjava.api.model.Ports

import fleet.common.SimpleProgressProvider
import fleet.docker.common.client.execOnIO
import fleet.docker.common.pullImage
import fleet.docker.frontend.utils.fixedCreateDockerClient

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeout

internal class DockerShipsHostLaunchShipHelperContainerIdClosure2x1(
  private val host: DockerShipsHost,
  private val launcherPort: Int,
  private val localHost: String,
  private val localPort: Int,
  private val portForwardingArg: AtomicReference<String?>,
) : suspend (CoroutineScope, SimpleProgressProvider) -> String {
  override suspend fun invoke(scope: CoroutineScope, progress: SimpleProgressProvider): String {
    return fixedCreateDockerClient(
      execService = host.execService,
      sshConnectionSettings = host.sshExecutor?.connectionSettings,
    ) { client ->
      client.pingCmd().execOnIO()

      val helperImage = "alpine/socat"
      pullImage(host.executor, helperImage).getOrThrow()
      val createHelperContainer = client.createContainerCmd(helperImage)

      val exposedMatchingFreePort = ExposedPort(12345)
      // socat arguments: listen on the exposed port and fork one forwarder per connection, each
      // one connecting to `launcherPort` on the ship container, which is reached by its id on the
      // shared network.
      val cmdArgs = arrayOf(
        "TCP-LISTEN:${exposedMatchingFreePort.port},fork",
        "TCP:${host.containerId}:${launcherPort}"
      )

      createHelperContainer.withCmd(*cmdArgs)
      createHelperContainer.withStdinOpen(true)
      createHelperContainer.withExposedPorts(exposedMatchingFreePort)
      createHelperContainer?.hostConfig?.withNetworkMode(host.networkId)
      createHelperContainer?.hostConfig?.withAutoRemove(true)

      val port = if (host.sshExecutor == null) localPort.toString() else null
      // For SSH, leave the host port unset so Docker picks a free one;
      // it is looked up after the container has started
      val binding = Ports.Binding(localHost, port)
      createHelperContainer?.hostConfig?.withPortBindings(PortBinding(binding, exposedMatchingFreePort))

      DockerSupervisor.log.warn { "Create helper container" }
      val created = createHelperContainer.execOnIO()

      // Keeps the 12-character short form of the id, which is also the return value; an id shorter
      // than 12 characters would throw here.
      val containerId = created.id.substring(0, 12)
      DockerSupervisor.log.warn { "Start helper container" }

      val startHelperContainter = client.startContainerCmd(containerId)
      startHelperContainter.execOnIO()

      if (host.sshExecutor == null) {
        portForwardingArg.set(null)
      }
      else {
        // `withTimeout` takes milliseconds, so the host-port lookup is cancelled after 30 s with a
        // `TimeoutCancellationException`.
        val freeExposedPort = withTimeout(
          30000L,
          DockerShipsHostLaunchShipHelperContainerIdExposedHostPortClosure2x1x1x3x1(client, containerId)
        )

        portForwardingArg.set("${localPort}:${localHost}:${freeExposedPort}")
      }
      containerId
    }
  }
}
