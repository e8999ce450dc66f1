/*
 * Runs the provider's cancel hook when no item was confirmed, then returns CONTINUE so the action
 * keeps propagating.
 */
package fleet.frontend.ui.gotoPanel

import fleet.util.AtomicRef


import kotlinx.coroutines.CoroutineScope

import elnovia.model.ActionContext
import elnovia.model.Propagate

internal class GotoProviderWithSeparatedGroupsResultContentClosure2(
  private val confirmed: AtomicRef<Boolean>,
  private val provider: GotoProviderWithSeparatedGroups<*>,
) : Function2<CoroutineScope, ActionContext, Propagate> {
  override fun invoke(scope: CoroutineScope, actionContext: ActionContext): Propagate {
    // A true flag means a pick was already confirmed, so cancel is skipped.
    if (!confirmed.get()) {
      provider.onCancel(actionContext)
    }
    return Propagate.CONTINUE
  }
}
