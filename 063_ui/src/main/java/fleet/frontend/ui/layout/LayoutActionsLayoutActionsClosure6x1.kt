/*
 * Offers a close action over the active tab and its withSiblings set: it is enabled when any
 * member's closing policy allows closing, and its callback closes those members in turn.
 */
package fleet.frontend.ui.layout

import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.withSiblings
import fleet.frontend.navigation.ViewClosingResult
import fleet.frontend.navigation.isCloseTabActionAvailable
import fleet.frontend.navigation.viewClosingPolicy
import kotlinx.coroutines.launch
import elnovia.model.PresenterScope
import elnovia.model.Requirement

internal class LayoutActionsLayoutActionsClosure6x1(private val activeTab: Requirement<TabEntity>,
                                                    private val invokedFromMenu: Requirement<Unit?>) : (PresenterScope) -> Unit {
  override fun invoke(p1: PresenterScope) {
    // A non-null invokedFromMenu marks a menu invocation, and the callback checks it again.
    val isCloseEnabled = p1.getValue(activeTab).withSiblings.map(TabEntity::viewClosingPolicy)
      .any { it.isCloseTabActionAvailable(p1.getValue(invokedFromMenu) != null) }
    if (isCloseEnabled) {
      // Only the active tab's own policy decides the shortcut, even when a sibling enables the
      // action.
      p1.shortcutAvailable = p1.getValue(activeTab).viewClosingPolicy().allowClosingByShortcut
      p1.callback {
        coroutineScope.launch {
          // The tab may be gone before the coroutine runs, and then nothing is closed.
          if (getValue(activeTab).exists()) {
            // close tabs one by one, stopping at the first one that isn't closed
            getValue(activeTab).withSiblings
              .map { it.viewClosingPolicy() }
              .filter { it.isCloseTabActionAvailable(getValue(invokedFromMenu) != null) }
              .all { it.closeFn() == ViewClosingResult.CLOSED }
          }
        }
      }
    }
  }
}
