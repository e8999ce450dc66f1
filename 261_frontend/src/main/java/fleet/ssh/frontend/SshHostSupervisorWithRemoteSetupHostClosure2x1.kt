package fleet.ssh.frontend

import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.api.shipHostEntity
import fleet.util.UID

/**
 * Looks up the host entity of [hostId] for the SSH supervisor; null while it is not there yet.
 */
internal class SshHostSupervisorWithRemoteSetupHostClosure2x1(
  private val supervisor: SshHostSupervisor,
  private val hostId: UID,
) : () -> ShipHostEntity? {
  override fun invoke(): ShipHostEntity? = supervisor.shipHostEntity(hostId)
}
