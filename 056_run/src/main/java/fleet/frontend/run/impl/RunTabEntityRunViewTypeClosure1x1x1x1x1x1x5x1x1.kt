/*
 * Focus action that runs runTabActionContext on the incoming focus context, using a run node
 * identity captured at construction.
 */
package fleet.frontend.run.impl

import fleet.common.run.api.SharedRunNodeIdentity
import fleet.compose.foundation.FocusDataContext

internal class RunTabEntityRunViewTypeClosure1x1x1x1x1x1x5x1x1(private val runNodeIdentity: SharedRunNodeIdentity) : (FocusDataContext) -> Unit {
  override operator fun invoke(focusData: FocusDataContext): Unit = with(focusData) { runTabActionContext(runNodeIdentity) }
}
