package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.entity
import fleet.supervisor.api.SupervisorKey

/**
 * The entity of the supervisor with this key, once its plugin has registered it.
 */
internal class WithSupervisorShipMaintainSupervisedRecentShipsClosure2x1(
  private val supervisorKey: SupervisorKey,
) : () -> ShipHostSupervisorEntity? {
  override fun invoke(): ShipHostSupervisorEntity? = entity(ShipHostSupervisorEntity.Key, supervisorKey)
}
