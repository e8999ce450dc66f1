/*
 * Renders an identifier-usages postline as one non-focusable, vertically centered row: a usage
 * count, then up and down ghost buttons that fire the previous and next usage triggers. Each
 * button has a tooltip keyed to the same trigger it performs. Nothing is drawn when the postline
 * is null.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp
import com.intellij.openapi.util.text.Strings
import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.components.SmallGhostButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.withTooltip
import fleet.frontend.code.daemon.IdentifierUsagesPostline
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.withModifier

// Shows the usage count followed by buttons that jump to the previous and next usage.
internal class IdentifierUsagesPostlineIdentifierUsagesPostlineExtClosure1x2(private val postline: IdentifierUsagesPostline?) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // A null postline leaves the composition empty.
    if (postline != null) {
      context.Row(Modifier.nonFocusable(), verticalAlignment = Alignment.CenterVertically) {
        // Only a count of exactly 1 stays singular, so 1 gives "1 usage", while 0 or 3 give "0
        // usages" and "3 usages".
        UiText("${postline.count} ${if (postline.count != 1) Strings.pluralize("usage") else "usage"}")
        Row {
          Spacer(Modifier.width(4.dp))
          Box(contentAlignment = Alignment.Center) {
            // Sets the default pointer icon while hovering over the button.
            withModifier(Modifier.pointerHoverIcon(PointerIcon.Default)) {
              // The tooltip and the click share PrevUsage, so the hint matches the action.
              withTooltip("Previous Usage", CommonTrigger.PrevUsage) {
                SmallGhostButton(icon = IconKeys.ArrowUp) {
                  // The click sends the trigger through the context's actionContext instead of
                  // moving to the usage directly.
                  performAction(actionContext, CommonTrigger.PrevUsage)
                }
              }
            }
          }
          Spacer(Modifier.width(4.dp))
          Box(contentAlignment = Alignment.Center) {
            withModifier(Modifier.pointerHoverIcon(PointerIcon.Default)) {
              withTooltip("Next Usage", CommonTrigger.NextUsage) {
                SmallGhostButton(icon = IconKeys.ArrowDown) {
                  // Mirrors the previous-usage button, but sends NextUsage.
                  performAction(actionContext, CommonTrigger.NextUsage)
                }
              }
            }
          }
          // The trailing spacer leaves the same 4 dp gap after the last button as before each
          // button.
          Spacer(Modifier.width(4.dp))
        }
      }
    }
  }
}
