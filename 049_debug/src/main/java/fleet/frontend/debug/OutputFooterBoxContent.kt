/*
 * Innermost footer wrapper: lays out a Row whose content is a
 * DebugConsoleViewOutputFooterClosure1x1x1x1x1 built from the forwarded elapsed time and evaluate
 * handler.
 */
package fleet.frontend.debug

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import elnovia.ui.events.HandlerScope

internal class OutputFooterBoxContent(
  private val elapsedTimeMs: Long?,
  private val onEvaluateClick: (HandlerScope) -> Unit,
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxScope) {
    Row(content = DebugConsoleViewOutputFooterClosure1x1x1x1x1(elapsedTimeMs, onEvaluateClick))
  }
}
