package elnovia.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import elnovia.ElnoviaContext

/**
 * [content] with [popup] shown against it at [position] while [isActive] is true; when it turns false the popup
 * closes and [content] stays. With [constrainToStayInsideParentBounds] the popup is moved back inside the window where
 * it would stick out. The popup takes focus unless [focusPolicy] is NonFocusable.
 */
@Composable
@JvmName("withPopupWhileActive")
fun ElnoviaContext.withPopup(
  popup: @Composable ElnoviaContext.() -> Unit,
  isActive: Boolean,
  position: PopupPosition = PopupPosition(),
  constrainToStayInsideParentBounds: Boolean = true,
  focusPolicy: PopupFocusPolicy = PopupFocusPolicy.NonFocusable,
  content: @Composable ElnoviaContext.() -> Unit,
) {
  val density = LocalDensity.current
  val context = this
  Box {
    context.content()
    if (isActive) {
      Popup(
        popupPositionProvider = PopupPositionPlacer(position, density, constrainToStayInsideParentBounds),
        properties = PopupProperties(focusable = focusPolicy != PopupFocusPolicy.NonFocusable),
      ) {
        context.popup()
      }
    }
  }
}
