/*
 * Within one change, shows a version-expired dialog with the given message in every window entity.
 */
package fleet.frontend.license

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.byEntityType
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.showDialog

internal class FleetVersionExpiredEntityFleetExpirationWorkerClosure1x1x1(private val message: String) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // Each window gets its own new dialog entity, and if there are no windows nothing is shown.
    for (window in byEntityType(WindowEntity::class)) {
      change.showDialog(
        window = window,
        dialog = change.new(
          type = FleetVersionExpiredEntity::class,
          init = FleetVersionExpiredEntityFleetExpirationWorkerDialogClosure1x1x1x1x1(message)
        )
      )
    }
  }
}
