/*
 * Builds the context menu for one test node. Navigate and Show Comparison Failure are always
 * offered with the collector passed in, and at most one more item follows. That item is Stop while
 * the node's status is not terminal. Otherwise it is Rerun, but only if the node's tree runs under
 * a task type that supports node rerun.
 */
package fleet.frontend.run.impl.test.view

import androidx.compose.runtime.Composable

import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.impl.test.supportsTestNodeRerun
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.Menu
import fleet.frontend.navigation.NavigationActionId
import fleet.frontend.ui.components.ActionMenuItem
import fleet.frontend.ui.triggers.RunActionId
import elnovia.ElnoviaContext

internal class TestTreeViewToTreeItemClosure3x2x3x1x2x1(
  private val innerActionContextCollector: ActionContextCollector,
  private val thisToTreeItem: TestNodeEntity
) : @Composable (ElnoviaContext) -> Unit {
  
  @Composable override fun invoke(elnoviaContext: ElnoviaContext) {
    with(elnoviaContext) {
      val menuItems = mutableListOf(
        ActionMenuItem(
          NavigationActionId.Navigate.id,
          innerActionContextCollector,
        ),
        ActionMenuItem(
          TestTreeActionIds.ShowComparisonFailure.id,
          innerActionContextCollector,
        ),
      )
      
      // Running tests can be stopped; finished ones can be rerun if the runner supports it
      if (!thisToTreeItem.status.terminal) {
        menuItems.add(
          ActionMenuItem(
            TestTreeActionIds.StopTest.id,
            innerActionContextCollector,
          )
        )
      } else if (thisToTreeItem.tree.runTask.type.supportsTestNodeRerun) {
        menuItems.add(
          ActionMenuItem(
            RunActionId.RunInContext.id,
            innerActionContextCollector,
            "Rerun",
          )
        )
      }
      // The menu shows items in list order, so the status-dependent item always comes last.
      Menu(menuItems.filterNotNull())
    }
  }
}
