/*
 * Function object that calls runTabActionContext with the given focus context as receiver.
 */
package fleet.frontend.run.impl

import fleet.common.run.api.SharedRunNodeIdentity
import fleet.compose.foundation.FocusDataContext

internal class RunTabEntityRunViewTypeClosure1x1x1x1x1x1x2(private val runNodeIdentity: SharedRunNodeIdentity) : (FocusDataContext) -> Unit {
  /**
   * The run node identity is captured once at construction and reused on every call.
   */
  override fun invoke(actionContext: FocusDataContext): Unit = with(actionContext) { runTabActionContext(runNodeIdentity) }
}
