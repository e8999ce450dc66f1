/*
 * Offers the close-tab action for the active tab only when the tab's closing policy allows it. The
 * same policy decides whether the shortcut is available, and the callback closes the tab in a
 * coroutine.
 */
package fleet.frontend.ui.layout

import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.closeTab
import fleet.frontend.navigation.isCloseTabActionAvailable
import fleet.frontend.navigation.viewClosingPolicy
import kotlinx.coroutines.launch
import elnovia.model.PresenterScope
import elnovia.model.Requirement

internal class LayoutActionsLayoutActionsClosure3x1(
  private val activeTab: Requirement<TabEntity>,
  private val invokedFromMenu: Requirement<Unit?>
) : (PresenterScope) -> Unit {
  override fun invoke(presenterScope: PresenterScope) {
    val closingPolicy = presenterScope.getValue(activeTab).viewClosingPolicy()
    // A non-null invokedFromMenu value tells the policy that the action came from the menu.
    if (closingPolicy.isCloseTabActionAvailable(presenterScope.getValue(invokedFromMenu) != null)) {
      presenterScope.shortcutAvailable = closingPolicy.allowClosingByShortcut
      presenterScope.callback {
        coroutineScope.launch {
          // The tab may already be gone by the time the coroutine runs
          if (getValue(activeTab).exists()) {
            closeTab(getValue(activeTab))
          }
        }
      }
    }
  }
}
