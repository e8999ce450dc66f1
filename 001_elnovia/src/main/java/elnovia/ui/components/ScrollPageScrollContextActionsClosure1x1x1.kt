package elnovia.ui.components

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
) : Function1<ElnoviaContext, Unit> {
  /**
   * Does nothing while no command is set; otherwise forwards every command field to scrollTo.
   */
  override fun invoke(lambda: ElnoviaContext) {
      val scrollCommand = lambda.read(command)
      if (scrollCommand != null) {
      lambda.scrollTo(
          target = target,
          density = densityBox.value,
          scrollRect = scrollCommand.target,
          xKind = scrollCommand.xAxis ?: ScrollKind.Exact,
          yKind = scrollCommand.yAxis ?: ScrollKind.Exact,
          animate = scrollCommand.animate,
          timestamp = scrollCommand.timestamp,
          author = scrollCommand.author,
          expectedAuthor = scrollCommand.expectedAuthor
      )
  }
  }
}
