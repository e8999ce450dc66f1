/*
 * Renders the header's vertical-dots button, which opens a popup menu of actions for the shown
 * test trees. Navigate and Show Comparison Failure are always listed. Rerun Failed and a Run In
 * Context item labelled for rerunning selected tests are added only when every tree's run task
 * type supports node rerun. One ActionContextCollector is attached to the button through its
 * modifier and passed to every menu item, so the actions resolve against the button's context.
 */
package fleet.frontend.run.impl.test.view

import androidx.compose.runtime.Composable

import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import fleet.common.run.api.test.TestTreeEntity
import fleet.common.run.impl.test.supportsTestNodeRerun
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.components.Menu
import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.NavigationActionId
import fleet.frontend.ui.components.ActionMenuItem
import fleet.frontend.ui.triggers.RunActionId
import elnovia.ElnoviaContext
import elnovia.ui.components.PopupDirection
import elnovia.ui.components.PopupPlace
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.iconPopupButton

internal class TestTreeViewHeaderRightMoreButtonClosure1x1(
  private val trees: List<TestTreeEntity>
) : @Composable (ElnoviaContext) -> Unit {
  
  @Composable override fun invoke(elnoviaContext: ElnoviaContext) {
    with(elnoviaContext) {
      // remember keeps one collector across recompositions, so the modifier and the items built
      // later inside the popup share the same instance.
      val actionContextCollector = remember { ActionContextCollector() }
      iconPopupButton(
        IconKeys.moreVertical,
        modifier = Modifier.actionContextCollector(actionContextCollector),
        popupPosition = PopupPosition(
          direction = PopupDirection.LeftToRight,
          place = PopupPlace.Bottom,
        ),
      ) {
        // The list is mutable because the rerun items are appended conditionally below.
        val menuItems = mutableListOf(
          ActionMenuItem(
            NavigationActionId.Navigate.id,
            actionContextCollector,
          ),
          ActionMenuItem(
            TestTreeActionIds.ShowComparisonFailure.id,
            actionContextCollector,
          ),
        )
        // Rerun actions are offered only when every tree supports rerunning single nodes
        if (trees.all { it.runTask.type.supportsTestNodeRerun }) {
          // With an empty trees list, all() returns true, so both rerun items are still added.
          menuItems.add(
            ActionMenuItem(
              TestTreeActionIds.RerunFailed.id,
              actionContextCollector,
            )
          )
          // The per-node menu uses the same action with the label Rerun, so this label tells the
          // two entries apart.
          menuItems.add(
            ActionMenuItem(
              RunActionId.RunInContext.id,
              actionContextCollector,
              "Rerun Selected Tests",
            )
          )
        }
        Menu(menuItems.filterNotNull())
      }
    }
  }
}
