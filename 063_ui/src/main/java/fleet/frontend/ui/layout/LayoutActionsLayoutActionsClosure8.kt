/*
 * Registers the "Close Other Tabs" action. It requires the active tab and optionally reads whether
 * a menu invoked it. Each presentation takes the tab's siblings without the tab itself and offers
 * the callback only if at least one sibling's closing policy allows closing under that menu flag.
 */
package fleet.frontend.ui.layout

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.withSiblings
import fleet.frontend.navigation.isCloseTabActionAvailable
import fleet.frontend.navigation.viewClosingPolicy
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.Presenter

internal object LayoutActionsLayoutActionsClosure8 : (ActionBuilder) -> Presenter {
  override fun invoke(buildAction: ActionBuilder): Presenter {
    buildAction.nameAliases("Close Other Tabs")
    val activeTab = buildAction.required(FleetDataKeys.tabEntity)
    val invokedFromMenu = buildAction.optional(CommonDataKeys.invokedFromMenu)
    return buildAction.dynamic {
      // Removing the active tab leaves only the other tabs. A lone tab yields an empty set, so any
      // returns false and no callback is registered.
      val tabs = getValue(activeTab).withSiblings - getValue(activeTab)
      val isAnyTabClosable =
        tabs
          .map { it.viewClosingPolicy() }
          .any { it.isCloseTabActionAvailable(getValue(invokedFromMenu) != null) }

      if (isAnyTabClosable) {
        // Shortcut use follows the active tab's own closing policy, not the policies of the
        // siblings being closed.
        shortcutAvailable = getValue(activeTab).viewClosingPolicy().allowClosingByShortcut
        callback(LayoutActionsLayoutActionsClosure8x1x1(activeTab, invokedFromMenu))
      }
    }
  }
}
