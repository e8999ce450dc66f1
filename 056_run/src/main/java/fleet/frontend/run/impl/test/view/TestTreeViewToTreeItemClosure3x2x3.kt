/*
 * Builds the composable content for one test tree item. It reads the current selection from the
 * action context collector and orders it with this node first. It then attaches that node list,
 * plus a flag saying whether navigation needs smart mode, as focus data on a focus-group Box.
 */
package fleet.frontend.run.impl.test.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Modifier
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.impl.test.navigateToTestRequiresSmartMode
import fleet.compose.foundation.focusData
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal class TestTreeViewToTreeItemClosure3x2x3(
    private val collector: ActionContextCollector,
    private val node: TestNodeEntity
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        context.withModifier(Modifier.actionContextCollector(collector)) {
            val currentSelected = collector.collectActionContext().get(selectedTestNodes)
            // The node itself goes first, followed by the rest of the current selection
            val selectedNodes =
                if (currentSelected != null && currentSelected.contains(node)) {
                    // Example: a selection [A, B, C] with node B gives [B, A, C].
                    listOf(node) + currentSelected.filter { it != node }
                }
                else {
                    // If this node is outside the selection, the selection is ignored and only
                    // [node] is used.
                    listOf(node)
                }

            val testTaskTypes = selectedNodes.map { it.tree.runTask.type }.toSet()
            // If any task type among the selected nodes needs smart mode, the flag is true for the
            // whole selection.
            val requiresSmartModeForNavigation = testTaskTypes.any { it.navigateToTestRequiresSmartMode }

            Box(
                Modifier.focusGroup()
                    .actionContextCollector(collector)
                    .focusData(TestTreeViewToTreeItemClosure3x2x3x1x1(selectedNodes, requiresSmartModeForNavigation)),
                content = TestTreeViewToTreeItemClosure3x2x3x1x2(node)
            )
        }
    }
}
