/*
 * Deletes the captured supervisor scope entity through the change scope it is invoked with.
 */
package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.ChangeScope

internal class WithSupervisorShipWithSupervisorShipClosure2x2x1x6(private val supervisorScopeEntity: SupervisorScopeEntity) : (ChangeScope) -> Unit {
  override fun invoke(p1: ChangeScope) {
    p1.delete(supervisorScopeEntity)
  }
}
