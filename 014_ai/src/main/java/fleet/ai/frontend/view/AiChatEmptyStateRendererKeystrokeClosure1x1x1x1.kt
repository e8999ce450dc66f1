/*
 * Captures one label string and, when invoked with a box scope, draws it inside that box in the
 * semibold default text style.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys

internal class AiChatEmptyStateRendererKeystrokeClosure1x1x1x1(private val text: String) : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(boxScope: BoxScope) {
    boxScope.UiText(
      text,
      textStyleKey = TextStyleKeys.DefaultSemiBold,
    )
  }
}
