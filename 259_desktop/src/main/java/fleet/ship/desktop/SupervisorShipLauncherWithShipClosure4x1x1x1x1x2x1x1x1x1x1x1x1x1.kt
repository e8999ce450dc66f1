/*
 * Calls frontendExists on the given change scope and keeps no state of its own.
 */
package fleet.ship.desktop

import com.jetbrains.rhizomedb.ChangeScope

internal object SupervisorShipLauncherWithShipClosure4x1x1x1x1x2x1x1x1x1x1x1x1x1 : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.frontendExists()
  }
}
