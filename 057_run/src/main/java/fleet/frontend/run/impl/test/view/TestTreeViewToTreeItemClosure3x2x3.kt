/*
 * Wraps a nested closure in a modifier that attaches the given action context collector, then
 * passes that same collector and the test node down to the nested closure.
 */
package fleet.frontend.run.impl.test.view

import androidx.compose.ui.Modifier
import fleet.common.run.api.test.TestNodeEntity
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

/**
 * Keeps no state beyond its constructor values, so each invocation builds the modifier again from
 * the captured collector.
 */
internal class TestTreeViewToTreeItemClosure3x2x3(
  private val collector: ActionContextCollector,
  private val node: TestNodeEntity
) : Function1<ElnoviaContext, Unit> {
  override fun invoke(context: ElnoviaContext) {
    with(context) {
      withModifier(
        modifier = Modifier.actionContextCollector(run {
          collector
        }),
        content = TestTreeViewToTreeItemClosure3x2x3x1(collector, node),
      )
    }
  }
}
