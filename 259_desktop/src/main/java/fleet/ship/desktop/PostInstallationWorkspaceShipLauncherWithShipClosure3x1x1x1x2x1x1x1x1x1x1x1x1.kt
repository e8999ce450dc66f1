/*
 * A transaction callback that only calls frontendExists on the ChangeScope it receives.
 */
package fleet.ship.desktop

import com.jetbrains.rhizomedb.ChangeScope

internal object PostInstallationWorkspaceShipLauncherWithShipClosure3x1x1x1x2x1x1x1x1x1x1x1x1 : (ChangeScope) -> Unit {
    override fun invoke(change: ChangeScope) {
        change.frontendExists()
    }
}
