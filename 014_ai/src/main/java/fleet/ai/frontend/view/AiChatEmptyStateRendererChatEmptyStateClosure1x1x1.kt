/*
 * Holds an empty state and, when invoked with a view context, draws that state's title as
 * left-aligned header-3 text, so an instance can stand wherever a composable taking a context is
 * expected.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext

internal class AiChatEmptyStateRendererChatEmptyStateClosure1x1x1(private val emptyState: AiChatEmptyState) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(elnovia: ElnoviaContext) {
    elnovia.UiText(
      text = emptyState.title,
      paragraphStyle = ElnoviaParagraphStyle.Left,
      textStyleKey = TextStyleKeys.Header3
    )
  }
}
