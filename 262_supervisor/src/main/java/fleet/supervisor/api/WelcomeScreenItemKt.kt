/*
 * Holds a composition local for the current ship host, defaulting to null, and an action-builder
 * helper that tags actions and requires the supervisor-ship data key.
 */
package fleet.supervisor.api

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import fleet.frontend.actions.SUPERVISOR_TAG
import elnovia.model.ActionBuilder

val LocalShipHost: ProvidableCompositionLocal<ShipHostEntity?> = staticCompositionLocalOf { null }

fun ActionBuilder.requireSupervisor() {
  tags(SUPERVISOR_TAG)
  required(WelcomeScreenDataKeys.isSupervisorShip)
}
