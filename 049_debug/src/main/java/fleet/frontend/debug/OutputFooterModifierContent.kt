/*
 * Middle footer layer: opens a Box in the given context, aligned to the top-end corner, and hands
 * it OutputFooterBoxContent, which builds the row.
 */
package fleet.frontend.debug

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope

internal class OutputFooterModifierContent(
  private val elapsedTimeMs: Long?,
  private val onEvaluateClick: (HandlerScope) -> Unit,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(ctx: ElnoviaContext) {
    ctx.Box(contentAlignment = Alignment.TopEnd, content = OutputFooterBoxContent(elapsedTimeMs, onEvaluateClick))
  }
}
