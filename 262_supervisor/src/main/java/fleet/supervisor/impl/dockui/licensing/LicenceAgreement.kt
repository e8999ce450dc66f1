/*
 * Holds a CompletableDeferred through which a window result can be delivered to an awaiting
 * coroutine.
 */
package fleet.supervisor.impl.dockui.licensing

import fleet.supervisor.impl.dockui.DockWindowResult
import kotlinx.coroutines.CompletableDeferred

data class LicenceAgreement(
  val deferred: CompletableDeferred<DockWindowResult>,
)
