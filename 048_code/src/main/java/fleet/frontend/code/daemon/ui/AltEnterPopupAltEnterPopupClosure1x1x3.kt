/*
 * Binds the Confirm shortcut to an action that applies a quick fix. It uses the fix picked for
 * detail, otherwise the list's target item, and lets the trigger propagate when neither is found.
 */
package fleet.frontend.code.daemon.ui

import fleet.kernel.plugins.PluginScope
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter
import elnovia.ui.components.list.ListDataKeys

internal class AltEnterPopupAltEnterPopupClosure1x1x3(
  private val altEnterState: AltEnterEntity,
  private val pluginScope: PluginScope,
) : (ActionBuilder) -> Presenter {
  override fun invoke(p1: ActionBuilder): Presenter {
    p1.shortcut(CommonTrigger.Confirm)

    // Requested as optional while the action is built, so an absent target item reads as null; its
    // value is only read when the callback runs.
    val targetItem = p1.optional(ListDataKeys.targetItem)

    return p1.callback {
      // The fix selected for detail wins; otherwise fall back to the list item under focus.
      val quickfix = altEnterState.selectedIndexForDetail?.let { index ->
        altEnterState.quickFixes.getOrNull(index)
      } ?: (getValue(targetItem)?.item as? DaemonFix)

      // An out-of-range detail index yields null from getOrNull and falls through to the target
      // item.
      if (quickfix != null) {
        applyFixOptions(pluginScope = pluginScope, altEnterState = altEnterState, quickfix = quickfix)
      } else {
        propagate()
      }
    }
  }
}
