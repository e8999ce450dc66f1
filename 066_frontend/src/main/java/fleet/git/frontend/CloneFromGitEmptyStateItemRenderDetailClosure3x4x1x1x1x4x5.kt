package fleet.git.frontend

import fleet.supervisor.api.ShipHostConnectionEntity
import fleet.supervisor.api.ShipHostEntity

/**
 * The connection of the ship host, null while the host is not connected yet.
 */
internal class CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x4x5(private val shipHost: ShipHostEntity) : () -> ShipHostConnectionEntity? {
  override fun invoke(): ShipHostConnectionEntity? = shipHost.connection
}
