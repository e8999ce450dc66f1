/*
 * Composable action that reads the pending scroll command from its cell. When a command is
 * present, it scrolls the captured target to the command's target, using the current density and
 * passing on the command's animation, cookie and author fields.
 */
package elnovia.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Density
import fleet.compose.theme.components.ScrollTarget
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.ScrollKind
import elnovia.ui.core.scrollTo

internal class ScrollPageScrollContextActionsClosure1x1x1(
  private val command: StateCell<CommonScrollCommand?>,
  private val target: ScrollTarget,
  private val densityBox: State<Density>
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(lambda: ElnoviaContext) {
      val scrollCommand = lambda.read(command)
      // A null command requests nothing and draws nothing.
      if (scrollCommand != null) {
      lambda.scrollTo(
          scrollTarget = target,
          density = densityBox.value,
          target = scrollCommand.target,
          xAxisKind = scrollCommand.xAxis ?: ScrollKind.Exact,
          yAxisKind = scrollCommand.yAxis ?: ScrollKind.Exact,
          animate = scrollCommand.animate,
          cookie = scrollCommand.cookie,
          author = scrollCommand.author,
          expectedAuthor = scrollCommand.expectedAuthor
      )
  }
  }
}
