/*
 * Draws one test-tree node from three composable pieces called in order: a status icon, the
 * matcher-highlighted title, then an optional duration. An implementation can override any piece
 * on its own. renderTestTreeNode chains the pieces, so each one emits its content in sequence
 * inside the caller's layout.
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
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeItemOpts

/**
 * The recommended structure for the test node is the following:
 *   {state} {title} {duration}
 */
interface TestNodeRenderer {

  /**
   * Order matters: the leading spacers in renderTitle and renderDuration assume something was
   * drawn before them, which produces the state, title and duration gaps.
   */
  @Composable
  fun ElnoviaContext.renderTestTreeNode(colors: ItemCellColors, opts: TreeItemOpts, node: TestNodeEntity) {
    renderTestingState(node)
    renderTitle(node, opts, colors)
    renderDuration(node, colors)
  }

  @Composable
  fun ElnoviaContext.renderTestingState(node: TestNodeEntity) {
    when (node.status) {
      TestingState.SUCCEED -> Icon(IconKeys.TestRunner.testPassed)
      TestingState.FAILED -> Icon(IconKeys.TestRunner.testError)
      TestingState.SKIPPED -> Icon(IconKeys.TestRunner.testIgnored)
      TestingState.STOPPED -> Icon(IconKeys.TestRunner.testCancelled)
      TestingState.NOT_STARTED -> Icon(IconKeys.TestRunner.testNotRun)
      // A running test shows the progress icon, with the rotation supplied by Spinner applied to
      // it.
      TestingState.RUNNING -> Spinner { rotation ->
        Icon(IconKeys.progress, rotation = rotation)
      }
    }
  }

  @Composable
  fun ElnoviaContext.renderTitle(node: TestNodeEntity, opts: TreeItemOpts, colors: ItemCellColors) {
    Spacer(Modifier.width(4.dp))
    // buildStringWithMatcher highlights the parts of the title hit by the tree's current matcher
    // and uses the cell's text color.
    UiText(
      text = buildStringWithMatcher(node.title, opts.matcher, textColor = colors.text),
      style = TextStyleKeys.defaultMultiline,
      paragraphStyle = ElnoviaParagraphStyle.multiline
    )
  }

  @Composable
  fun ElnoviaContext.renderDuration(node: TestNodeEntity, colors: ItemCellColors) {
    // inferredDuration is the node's own duration or the sum of its children's durations. When
    // neither exists, nothing is emitted, not even the spacer.
    node.inferredDuration?.let { dur ->
      Spacer(Modifier.width(4.dp))
      // The value is read as milliseconds, so 1500 renders as the Duration string 1.5s in the
      // secondary text color.
      UiText(dur.toDuration(DurationUnit.MILLISECONDS).toString(), color = colors.secondaryText)
    }
  }
}
