package fleet.supervisor.impl.ship

import fleet.dock.api.Ship
import fleet.kernel.change
import fleet.supervisor.api.ShipHostConnectionEntity
import fleet.supervisor.impl.dockui.DockUi
import fleet.util.async.handleScope
import fleet.util.async.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Runs inside a handle scope: registers that scope as a SupervisorScopeEntity, runs the body with
 * the frontend ship, then shuts down every ship host connection.
 */
internal class WithSupervisorShipWithSupervisorShipClosure2x2(
  private val body: suspend CoroutineScope.(frontendShip: Ship) -> Unit,
  private val frontendShip: Ship,
) : suspend (CoroutineScope, Deferred<DockUi>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, dockUiDeferred: Deferred<DockUi>) {
    handleScope {
      val supervisorScopeEntity = change {
        new(SupervisorScopeEntity) {
          this[SupervisorScopeEntity.handleScope] = this@handleScope
        }
      }
      // The launched job lives only while the body runs; use ends it once body returns, so
      // connection shutdown starts only after the body is done, also when it ended by the ship leaving (Exit).
      val ended = runCatching {
        launch(block = WithSupervisorShipWithSupervisorShipClosure2x2x1x1())
          .use(WithSupervisorShipWithSupervisorShipClosure2x2x1x2(body, frontendShip, dockUiDeferred))
      }
      ShipHostConnectionEntity.all().forEach { con ->
        con.handle.scheduleShutdown()
      }
      // Null here means the 5000 ms grace period ran out before the wait completed.
      val finished = withTimeoutOrNull(5_000L, WithSupervisorShipWithSupervisorShipClosure2x2x1x4())
      // connections still alive after the grace period are cancelled forcibly
      if (finished == null) {
        val connections = ShipHostConnectionEntity.all()
        WithSupervisorShip.logger
          .warn { "Connections take too long to shut down, running supervisors: ${connections.map { it.host.supervisorKey }.distinct()}" }
        connections.forEach { con ->
          con.handle.job.cancel()
        }
      }
      // Runs on both paths, after any forced cancellation, as the last step.
      change(WithSupervisorShipWithSupervisorShipClosure2x2x1x6(supervisorScopeEntity))
      ended.getOrThrow()
    }
  }
}
