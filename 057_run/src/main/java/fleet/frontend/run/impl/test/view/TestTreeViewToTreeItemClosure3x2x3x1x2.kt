/*
 * Composable step that creates its own action context collector instead of receiving one from a
 * caller. It attaches that collector as a modifier inside the box scope and hands it, with the
 * test node, to the next closure.
 */
package fleet.frontend.run.impl.test.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import fleet.common.run.api.test.TestNodeEntity
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import elnovia.ui.withModifier

internal class TestTreeViewToTreeItemClosure3x2x3x1x2(
  private val node: TestNodeEntity,
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxScope) {
    with(boxScope) {
      val innerActionContextCollector = run {
        // remember has no keys here, so one collector instance survives recompositions at this
        // call site even when node changes.
        val remembered = remember() {
          ActionContextCollector()
        }
        remembered
      }
      withModifier(
        modifier = Modifier.actionContextCollector(collector = run {
          innerActionContextCollector
        }),
        content = TestTreeViewToTreeItemClosure3x2x3x1x2x1(innerActionContextCollector, node),
      )
    }
  }
}
