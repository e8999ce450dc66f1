/*
 * A stateless singleton callback that runs frontendExists with the given ChangeScope as receiver.
 */
package fleet.ship.desktop

import com.jetbrains.rhizomedb.ChangeScope

internal object LocalWorkspaceShipLauncherWithShipClosure3x1x1x1x2x1x1x1x1x1x2x1x1x1 : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    with(changeScope) {
      frontendExists()
    }
  }
}
