/*
 * Draws one row of the test tree: a status icon, then the title, then the duration when one is
 * known. renderTestTreeNode calls the three parts in that fixed order. Each part is a default
 * interface method, so an implementer can override one piece and keep the rest.
 */
package fleet.frontend.run.impl.test

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestingState
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.icons.IconKeys

import kotlin.time.Duration.Companion.milliseconds

import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeItemOpts

interface TestNodeRenderer{
  @Composable
  fun ElnoviaContext.renderTestTreeNode(
    colors: ItemCellColors,
    opts: TreeItemOpts,
    node: TestNodeEntity
  ) {
    renderTestingState(node)
    renderTitle(node, opts, colors)
    renderDuration(node, colors)
  }


  @Composable
  fun ElnoviaContext.renderTestingState(node: TestNodeEntity) {
    // Each finished or idle state gets a fixed icon. Only RUNNING animates: Spinner supplies a
    // changing rotation that is applied to the progress icon.
    when (node.status) {
      TestingState.SUCCEED -> Icon(IconKeys.TestRunner.testPassed)
      TestingState.FAILED -> Icon(IconKeys.TestRunner.testError)
      TestingState.SKIPPED -> Icon(IconKeys.TestRunner.testIgnored)
      TestingState.STOPPED -> Icon(IconKeys.TestRunner.testCancelled)
      TestingState.NOT_STARTED -> Icon(IconKeys.TestRunner.testNotRun)
      TestingState.RUNNING -> {
        Spinner { rotation ->
          Icon(IconKeys.progress,
               rotation = rotation)
        }
      }
    }
  }

  @Composable
  fun ElnoviaContext.renderTitle(
    node: TestNodeEntity,
    opts: TreeItemOpts,
    colors: ItemCellColors,
  ) {
    // Gives a 4 dp gap between the status icon and the title.
    Spacer(Modifier.width(4.dp))
    // The tree's matcher from opts is passed in, so the title string is built against the current
    // match. It uses multiline style and paragraph settings, so long titles can wrap.
    UiText(buildStringWithMatcher(node.title,
                                  opts.matcher,
                                  textColor = colors.text),
           style = TextStyleKeys.defaultMultiline,
           paragraphStyle = ElnoviaParagraphStyle.multiline)
  }

  @Composable
  fun ElnoviaContext.renderDuration(
    node: TestNodeEntity,
    colors: ItemCellColors,
  ) {
    // When no duration is inferred, nothing is emitted, not even the spacer, so no trailing gap is
    // left.
    node.inferredDuration?.let { duration ->
      Spacer(Modifier.width(4.dp))
      // The value is read as a count of milliseconds; for example, 1500 becomes a Duration whose
      // text is "1.5s".
      UiText(text = duration.milliseconds.toString(),
             color = colors.secondaryText)
    }
  }
}
