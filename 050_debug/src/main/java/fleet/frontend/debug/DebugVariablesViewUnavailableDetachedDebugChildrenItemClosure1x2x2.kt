/*
 * Fills a tooltip with a single "…evaluate" link. Clicking it passes the HandlerScope to the
 * evaluate callback given by the caller.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope
import elnovia.ui.text.Link

internal class DebugVariablesViewUnavailableDetachedDebugChildrenItemClosure1x2x2(
  private val onEvaluateClick: (HandlerScope) -> Unit,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(tooltipContext: ElnoviaContext) {
    tooltipContext.Link(
      text = "…evaluate",
      onClick = onEvaluateClick,
    )
  }
}
