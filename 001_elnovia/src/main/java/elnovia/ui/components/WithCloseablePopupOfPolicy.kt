package elnovia.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.lens

/**
 * [withCloseablePopup] whose popup takes focus only when [requestFocus] is set and [focusPolicy]
 * is not NonFocusable, and is as wide as [content] (ParentWidth) or at least as wide
 * (AtLeastParentWidth) by [constraints]. Without [closeOnDismiss] a click outside or Escape leaves
 * the popup shown: only a write to [shownState] hides it.
 */
@Composable
fun ElnoviaContext.withCloseablePopup(
  shownState: StateCell<Boolean>,
  popup: @Composable ElnoviaContext.() -> Unit,
  position: PopupPosition = PopupPosition(),
  requestFocus: Boolean = true,
  closeOnDismiss: Boolean = true,
  focusPolicy: PopupFocusPolicy,
  exclusivityGroupId: PopupExclusivityGroupId? = null,
  constraints: PopupConstraints = PopupConstraints.None,
  content: @Composable ElnoviaContext.() -> Unit,
) {
  val density = LocalDensity.current
  var anchorWidth by remember { mutableStateOf(0.dp) }
  val state = if (closeOnDismiss) shownState else lens(shownState, { it }, { shown, requested -> requested || shown })
  val sizedPopup: @Composable ElnoviaContext.() -> Unit = when (constraints) {
    PopupConstraints.None -> popup
    PopupConstraints.ParentWidth -> { { Box(Modifier.width(anchorWidth)) { popup() } } }
    PopupConstraints.AtLeastParentWidth -> { { Box(Modifier.widthIn(min = anchorWidth)) { popup() } } }
  }
  withCloseablePopup(state, sizedPopup, position, requestFocus && focusPolicy != PopupFocusPolicy.NonFocusable, exclusivityGroupId, closeOnDismiss) {
    Box(Modifier.onSizeChanged { anchorWidth = with(density) { it.width.toDp() } }) { content() }
  }
}
