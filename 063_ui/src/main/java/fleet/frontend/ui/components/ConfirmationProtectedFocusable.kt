package fleet.frontend.ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.contextActions
import fleet.compose.theme.overlay.OverlayHost
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.model.ActionId
import elnovia.model.buildAction

/**
 * A place whose [content] takes focus only on confirmation: focus first lands on the place itself,
 * which is outlined and tells which key focuses the [subject]; that key moves focus into the
 * content, and the cancel key brings it back out.
 */
@Composable
fun ElnoviaContext.confirmationProtectedFocusable(
  subject: String,
  shape: Shape = RectangleShape,
  content: @Composable ElnoviaContext.() -> Unit,
) {
  val borderThickness: Dp = 2.dp
  val stateDelegate = remember { mutableStateOf(ConfirmationProtectedFocusableState.Idle) }
  val outerFocusRequester = remember { FocusRequester() }
  val innerFocusRequester = remember { FocusRequester() }
  val actions = remember(subject) {
    listOf(
      buildAction(ActionId("confirmation-protected-focusable.unfocus"), "Unfocus $subject",
                  ConfirmationProtectedFocusableConfirmationProtectedFocusableClosure3x2x1(stateDelegate, outerFocusRequester)),
      buildAction(ActionId("confirmation-protected-focusable.focus"), "Focus $subject",
                  ConfirmationProtectedFocusableConfirmationProtectedFocusableClosure3x2x2(stateDelegate, innerFocusRequester)),
    )
  }
  // The content is entered only by an explicit move, never by a focus search passing through.
  val guardedContent: @Composable ElnoviaContext.() -> Unit = {
    Box(
      Modifier
        .focusRequester(innerFocusRequester)
        .focusProperties {
          enter = { direction -> ConfirmationProtectedFocusableConfirmationProtectedFocusableClosure1x1(direction, false) }
        }
        .focusGroup(),
      propagateMinConstraints = true,
    ) {
      content()
    }
  }
  // The outline shows while confirmation is pending. It is drawn on the place itself: the overlay
  // modifier of this stand-in opens a focusable popup, which would take the focus guarded here.
  val outline = if (stateDelegate.value == ConfirmationProtectedFocusableState.ConfirmationPending) {
    Modifier.border(borderThickness, theme[ThemeKeys.borderFocused], shape)
  }
  else Modifier
  OverlayHost(ConfirmationProtectedFocusableOverlayHostKey) {
    Box(
      outline
        .contextActions(actions)
        .focusRequester(outerFocusRequester)
        .onFocusChanged { focus ->
          stateDelegate.value = when {
            focus.isFocused -> ConfirmationProtectedFocusableState.ConfirmationPending
            focus.hasFocus -> ConfirmationProtectedFocusableState.Confirmed
            else -> ConfirmationProtectedFocusableState.Idle
          }
        }
        .focusable(),
      propagateMinConstraints = true,
      content = ConfirmationProtectedFocusableConfirmationProtectedFocusableClosure3x3(guardedContent, subject, borderThickness, stateDelegate)
    )
  }
}
