/*
 * Builds a presenter that closes the active tab and the tabs returned by withSiblings for it. The
 * action shows only when at least one of those tabs has a closing policy that allows this action
 * and can be closed automatically. Its callback rebuilds that list when it runs and closes each
 * one.
 */
package fleet.frontend.ui.layout

import com.jetbrains.rhizomedb.exists
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.withSiblings
import fleet.frontend.navigation.isCloseTabActionAvailable
import fleet.frontend.navigation.viewClosingPolicy
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.Presenter

internal object LayoutActionsLayoutActionsClosure7 : (ActionBuilder) -> Presenter {

  override fun invoke(builder: ActionBuilder): Presenter {
    val activeTabReq = builder.required(FleetDataKeys.tabEntity)
    val invokedByMenu = builder.optional(CommonDataKeys.invokedFromMenu)
    return builder.dynamic(dynamicPresenter@ {
      val allView = getValue(activeTabReq).withSiblings
      val activeTabAvailabilities = allView
        .map { it.viewClosingPolicy() }
        .filter { policy -> policy.isCloseTabActionAvailable(getValue(invokedByMenu) != null) }
        .filter { it.canBeAutomaticallyClosed() }
      if (activeTabAvailabilities.isNotEmpty()) {
        // Shortcut use follows only the active tab's own policy, even though the action may close
        // other tabs.
        shortcutAvailable = getValue(activeTabReq).viewClosingPolicy().allowClosingByShortcut
        callback {
          coroutineScope.launch {
            // The tab may have gone between presentation and execution, so the list is rebuilt
            // only if the tab still exists.
            if (getValue(activeTabReq).exists()) {
              val all = getValue(activeTabReq).withSiblings
              val allPolicies = all
                .map { it.viewClosingPolicy() }
                .filter { policy -> policy.isCloseTabActionAvailable(getValue(invokedByMenu) != null) }
                .filter { it.canBeAutomaticallyClosed() }

              allPolicies.forEach {
                it.closeFn()
              }
            }
          }
        }
      }
    })
  }
}
