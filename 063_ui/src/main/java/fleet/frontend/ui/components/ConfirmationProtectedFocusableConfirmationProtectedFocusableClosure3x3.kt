/*
 * Renders the wrapped content, then lays over it a box of the same size that shows a shortcut hint
 * in its bottom-end corner. The hint comes from the shared state: none when Idle, "focus" when
 * ConfirmationPending, "unfocus" when Confirmed. The key bound to the trigger supplies the
 * shortcut text.
 */
package fleet.frontend.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.ui.components.triggerToChord

internal class ConfirmationProtectedFocusableConfirmationProtectedFocusableClosure3x3(
    private val content: @Composable ElnoviaContext.() -> Unit,
    private val subject: String,
    private val borderThickness: Dp,
    private val stateDelegate: MutableState<ConfirmationProtectedFocusableState>
) : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(boxScope: BoxScope) {
    // The cast assumes the BoxScope is also an ElnoviaContext; if it is not, this throws.
    content(boxScope as ElnoviaContext)
    with(boxScope) {
      // matchParentSize makes the overlay cover the content without changing its size, and because
      // it is drawn after the content it appears on top.
      Box(Modifier.matchParentSize(), propagateMinConstraints = true) {
        if (stateDelegate.value != ConfirmationProtectedFocusableState.Idle) {
          // For example, if Cancel is bound to Escape and the subject is "editor", this gives
          // "Press Escape to unfocus editor".
          val shortcutHintText = if (stateDelegate.value == ConfirmationProtectedFocusableState.Confirmed) {
            (boxScope as ElnoviaContext).triggerToChord(CommonTrigger.Cancel)?.presentableText()?.let { shortcut -> "Press $shortcut to unfocus $subject" }
          } else {
            (boxScope as ElnoviaContext).triggerToChord(CommonTrigger.Confirm)?.presentableText()?.let { shortcut -> "Press $shortcut to focus $subject" }
          }
          // The text is null when the trigger has no chord; then no label is shown.
          shortcutHintText?.let {
            // The background reaches the corner, while the text is inset by the border thickness
            // plus 6dp horizontally and 2dp vertically.
            UiText(
              it,
              modifier = Modifier.wrapContentSize(Alignment.BottomEnd).background(
                color = theme[ThemeKeys.backgroundSecondary],
                shape = RoundedCornerShape(topStart = 4.dp, topEnd = 0.dp, bottomEnd = 0.dp, bottomStart = 0.dp)
              ).padding(end = borderThickness, bottom = borderThickness)
                .padding(horizontal = 6.dp, vertical = 2.dp)
            )
          }
        }
      }
    }
  }
}
