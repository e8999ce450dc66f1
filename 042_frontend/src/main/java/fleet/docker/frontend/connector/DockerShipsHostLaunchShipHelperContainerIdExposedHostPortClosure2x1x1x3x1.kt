/*
 * Suspending callback that resolves the host-side port of a container's first exposed port.
 */
package fleet.docker.frontend.connector

import com.github.dockerjava.api.DockerClient
import kotlinx.coroutines.CoroutineScope

internal class DockerShipsHostLaunchShipHelperContainerIdExposedHostPortClosure2x1x1x3x1(
  private val client: DockerClient,
  private val id: String,
) : suspend (CoroutineScope) -> String {
  override suspend fun invoke(scope: CoroutineScope): String {
    val portBinding = client.waitForFirstExposedPort(id)
    // The spec is returned as the String it is, not parsed into a number.
    return portBinding.hostPortSpec
  }
}
