package elnovia.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import elnovia.ElnoviaContext

/**
 * [content] with [popup] always shown against it at [position]. With
 * [constrainToStayInsideParentBounds] the popup is moved back inside the window where it would
 * stick out; without, it stays where [position] puts it. The popup takes focus unless
 * [focusPolicy] is NonFocusable.
 */
@Composable
@JvmName("withPopupInsideParentBounds")
fun ElnoviaContext.withPopup(
  popup: @Composable ElnoviaContext.() -> Unit,
  position: PopupPosition = PopupPosition(),
  constrainToStayInsideParentBounds: Boolean,
  focusPolicy: PopupFocusPolicy = PopupFocusPolicy.NonFocusable,
  content: @Composable ElnoviaContext.() -> Unit,
) {
  val density = LocalDensity.current
  val context = this
  val placer = PopupPositionPlacer(position, density, constrainToStayInsideParentBounds)
  Box {
    context.content()
    Popup(
      popupPositionProvider = placer,
      properties = PopupProperties(focusable = focusPolicy != PopupFocusPolicy.NonFocusable),
    ) {
      context.popup()
    }
  }
}
