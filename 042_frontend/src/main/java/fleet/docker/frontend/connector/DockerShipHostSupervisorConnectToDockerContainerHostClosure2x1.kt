/*
 * Singleton zero-argument function object that, when invoked, returns localHost()'s result,
 * possibly null.
 */
package fleet.docker.frontend.connector

import fleet.common.topology.Host
import fleet.frontend.localHost

internal object DockerShipHostSupervisorConnectToDockerContainerHostClosure2x1 : () -> Host? {
  override fun invoke(): Host? = localHost()
}
