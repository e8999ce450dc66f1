/*
 * Deletes the watch entity behind a bound watch inside a shared change when run as an action with
 * a change scope.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.exists

import fleet.common.debug.BoundDebugWatchEntity
import fleet.frontend.actions.PerformChangeScope
import fleet.kernel.shared

class DebugVariablesViewBoundDebugWatchActionsClosure2x1(private val boundWatch: BoundDebugWatchEntity) : (PerformChangeScope) -> Unit {
  override fun invoke(intentCallback: PerformChangeScope) {
    intentCallback.shared {
      // Acts only while the bound watch still exists; otherwise nothing is deleted.
      if (boundWatch.exists())
        delete(boundWatch.debugWatchEntity)
    }
  }
}
