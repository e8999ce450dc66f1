/*
 * Connects a host to the supervisor entity found under the host's supervisor key, using the Rete
 * taken from the calling coroutine context.
 */
package fleet.supervisor.impl.ship

import fleet.kernel.rete.Rete
import fleet.kernel.rete.first
import fleet.supervisor.api.ShipHostEntity
import kotlinx.coroutines.CoroutineScope

internal class WithSupervisorShipReconnectAutoConnectHostsClosure2x2x1(private val host: ShipHostEntity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The `!!` throws if the scope carries no Rete.
    connect(host,
            ShipHostSupervisorEntity.bySupervisorKey(host.supervisorKey).first() as ShipHostSupervisorEntity,
            scope.coroutineContext[Rete]!!)
  }
}
