/*
 * Applies BreakpointSharedState through a given change scope's shared call.
 */
package fleet.workspace.debug

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.shared

internal object BreakpointsToBackendShare: (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.shared(BreakpointSharedState)
  }
}
