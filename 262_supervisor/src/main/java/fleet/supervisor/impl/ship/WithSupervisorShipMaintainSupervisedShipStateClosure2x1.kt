package fleet.supervisor.impl.ship

import fleet.supervisor.api.ShipHostSupervisor

/**
 * The display name of the host the launched ship runs on, as its supervisor names it from the host's current params.
 */
internal class WithSupervisorShipMaintainSupervisedShipStateClosure2x1(
  private val supervisor: ShipHostSupervisor<Any, Any, Any, Any>,
  private val hostId: Any,
  private val entity: LaunchedShipEntity,
) : () -> String {
  override fun invoke(): String {
    val hostParams = entity.connection.host.hostParams.get(supervisor.hostParamsSerializer)
    return supervisor.displayName(hostId, hostParams)
  }
}
