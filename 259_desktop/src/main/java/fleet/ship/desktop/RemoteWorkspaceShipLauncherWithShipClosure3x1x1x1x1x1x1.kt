/*
 * When invoked, registers the handler held in the reference as the "updateConnection" ship command
 * handler on a change.
 */
package fleet.ship.desktop

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.ship.ShipCommandHandler
import fleet.common.ship.shipCommandHandler
import java.util.concurrent.atomic.AtomicReference

internal class RemoteWorkspaceShipLauncherWithShipClosure3x1x1x1x1x1x1(private val updateConnectionHandler: AtomicReference<ShipCommandHandler?>) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // The reference is read at call time and must already be set, because a null value throws at
    // !!.
    change.shipCommandHandler("updateConnection", updateConnectionHandler.get()!!)
  }
}
