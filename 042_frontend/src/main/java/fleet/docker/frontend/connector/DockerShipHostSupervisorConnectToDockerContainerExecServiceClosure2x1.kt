/*
 * Supplies the local exec service as a no-argument function, yielding null when
 * getLocalExecServiceOrNull returns none.
 */
package fleet.docker.frontend.connector

import fleet.common.ExecService
import fleet.frontend.fsd.getLocalExecServiceOrNull

internal object DockerShipHostSupervisorConnectToDockerContainerExecServiceClosure2x1 : () -> ExecService? {
  override fun invoke(): ExecService? {
    return getLocalExecServiceOrNull()
  }
}
