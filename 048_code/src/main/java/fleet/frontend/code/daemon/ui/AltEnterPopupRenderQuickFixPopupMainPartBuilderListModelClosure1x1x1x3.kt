/*
 * Handles a list action on the chosen fixes: exactly one fix is applied and the event is stopped,
 * while any other count passes on.
 */
package fleet.frontend.code.daemon.ui

import fleet.kernel.plugins.PluginScope
import elnovia.model.Propagate
import elnovia.ui.events.HandlerScope

internal class AltEnterPopupRenderQuickFixPopupMainPartBuilderListModelClosure1x1x1x3(
  private val pluginScope: PluginScope,
  private val altEnterState: AltEnterEntity,
) : (HandlerScope, List<DaemonFix>) -> Propagate {
  override fun invoke(scope: HandlerScope, items: List<DaemonFix>): Propagate {
    // singleOrNull gives null for an empty list or for two or more items, so the elvis yields
    // CONTINUE.
    return items.singleOrNull()?.let { item ->
      applyFixOptions(pluginScope, altEnterState, item)
      Propagate.STOP
    } ?: Propagate.CONTINUE
  }
}
