/*
 * Starts the console output footer: a full-width area whose content is built by
 * OutputFooterModifierContent from the elapsed time and the evaluate-click handler.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope
import elnovia.ui.withModifier

internal class DebugConsoleViewOutputFooterClosure1x1(
  private val elapsedTimeMs: Long?,
  private val onEvaluateClick: (HandlerScope) -> Unit,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    // Both values are forwarded as they are, so a null elapsedTimeMs reaches the inner layers
    // unchanged.
    ElnoviaContext.Root.withModifier(Modifier.fillMaxWidth(), OutputFooterModifierContent(elapsedTimeMs, onEvaluateClick))
  }
}
