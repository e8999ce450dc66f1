/*
 * Builds an action that closes the tabs after the active one among its siblings. The dynamic
 * presenter is active only when at least one later tab's closing policy allows closing. Shortcut
 * availability then follows the active tab's own policy, not the later tabs'. The callback runs in
 * a coroutine, checks that the tab still exists, and repeats the same selection. It closes the
 * selected tabs in order.
 */
package fleet.frontend.ui.layout

import com.jetbrains.rhizomedb.exists
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.layout.withSiblings
import fleet.frontend.navigation.ViewClosingResult
import fleet.frontend.navigation.isCloseTabActionAvailable
import fleet.frontend.navigation.viewClosingPolicy
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.Presenter

internal object LayoutActionsLayoutActionsClosure4 : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    with(builder) {
      allowSupervisor()
      val activeTab = required(FleetDataKeys.tabEntity)
      val invokedFromMenuPresent = optional(CommonDataKeys.invokedFromMenu)

      return dynamic {
        // No siblings are considered when the active tab is already the last one
        val tabs = getValue(activeTab).withSiblings.takeIf {
          it.lastOrNull() != getValue(activeTab)
        } ?: emptyList()

        // For siblings [A, B, C] with B active, dropWhile leaves [B, C] and drop(1) leaves [C], so
        // only C is checked. The boolean passed is whether invokedFromMenu was supplied.
        val somethingToClose =
          tabs.dropWhile { it != getValue(activeTab) }.drop(1).map { it.viewClosingPolicy() }.any { it.isCloseTabActionAvailable(getValue(invokedFromMenuPresent) != null) }
        if (somethingToClose) {
          shortcutAvailable = getValue(activeTab).viewClosingPolicy().allowClosingByShortcut

          callback {
            coroutineScope.launch {
              val tab = getValue(activeTab)
              if (tab.exists()) {
                (tab.withSiblings.takeIf {
                  it.lastOrNull() != getValue(activeTab)
                } ?: emptyList()).dropWhile {
                  it != tab
                }.drop(1).map { it.viewClosingPolicy() }.filter {
                  it.isCloseTabActionAvailable(getValue(invokedFromMenuPresent) != null)
                }.forEach { closingPolicy ->
                  val viewClosingResult = closingPolicy.closeFn()
                  // Any result other than CLOSED ends the whole loop, so later tabs stay open.
                  if (viewClosingResult != ViewClosingResult.CLOSED) {
                    return@launch
                  }
                }
              }
            }
          }
        }
      }
    }
  }
}
