package fleet.frontend.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.util.ValidationError
import elnovia.ElnoviaContext
import elnovia.ui.ElnoviaModifier
import elnovia.ui.components.PopupConstraints
import elnovia.ui.components.withPopup
import elnovia.ui.core.DebugLocation
import fleet.compose.theme.text.ElnoviaParagraphStyle

/**
 * Shows [errorMessage] in a popup under what this modifies, for as long as the message is not null;
 * [modifier] styles the popup and [constraints] ties its width to the width of what it is under.
 */
fun Modifier.validationErrorPopup(
  errorMessage: String?,
  modifier: Modifier = Modifier,
  constraints: PopupConstraints = PopupConstraints.None,
): Modifier = then(ValidationErrorPopupModifier(errorMessage, modifier, constraints))

/** The same for a [ValidationError]: its message is shown. */
fun Modifier.validationErrorPopup(
  error: ValidationError?,
  popupModifier: Modifier = Modifier,
  popupConstraints: PopupConstraints = PopupConstraints.None,
): Modifier = validationErrorPopup(error?.message, popupModifier, popupConstraints)

private data class ValidationErrorPopupModifier(
  val errorMessage: String?,
  val popupModifier: Modifier,
  val constraints: PopupConstraints,
) : ElnoviaModifier {
  override fun wrap(
    content: @Composable ElnoviaContext.() -> Unit,
    debugLocation: DebugLocation,
  ): @Composable ElnoviaContext.() -> Unit = {
    val message = errorMessage
    val anchorWidth = remember { mutableIntStateOf(0) }
    val density = LocalDensity.current
    val widthDp = with(density) { anchorWidth.intValue.toDp() }
    val sized = when (constraints) {
      PopupConstraints.None -> Modifier
      PopupConstraints.ParentWidth -> Modifier.width(widthDp)
      PopupConstraints.AtLeastParentWidth -> Modifier.widthIn(min = widthDp)
    }
    // The content stays in one place whether a message shows or not, so that an input keeps its state and focus
    // when its message comes and goes.
    withPopup(popup = {
      if (message != null) {
        // the width of what it is under comes first: a popup modifier that fills the width (the file dialog's path
        // field's) fills that one, not the window's
        Box(sized.then(popupModifier).background(theme[ThemeKeys.backgroundError]).padding(horizontal = 8.dp, vertical = 4.dp)) {
          UiText(message, color = theme[ThemeKeys.textError], paragraphStyle = ElnoviaParagraphStyle.multiline)
        }
      }
    }) {
      Box(Modifier.onGloballyPositioned { anchorWidth.intValue = it.size.width }, propagateMinConstraints = true) {
        content()
      }
    }
  }
}
