/*
 * Draws one line of themed text at the center-end of the BoxScope it is called with, padded 12dp
 * on each side and 6dp at the bottom. It is a singleton object used as a composable function of
 * BoxScope. It casts that same scope to ElnoviaContext, so every caller must pass a box that is
 * also an ElnoviaContext.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ElnoviaContext

internal object AiChatSendFeedbackAiChatSendFeedbackClosure : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(box: BoxScope) {
    // Modifier.align is only available inside BoxScope, so the alignment is built within with(box)
    // before the padding is chained on.
    val boxModifier = with(box) { Modifier.align(Alignment.CenterEnd) }
      .padding(start = 12.dp, end = 12.dp, bottom = 6.dp)

    // The box scope is also the composition context used for rendering
    val context = box as ElnoviaContext
    context.UiText(
      text = context.buildThemedAnnotatedString(AiChatSendFeedbackAiChatSendFeedbackClosure1x1),
      style = TextStyleKeys.default,
      modifier = boxModifier,
    )
  }
}
