/*
 * Draws the popup button's chevron, pointing up while its popup is shown and down while it is
 * closed.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Icon
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext

internal class GitViewsCommonFilterPopupButtonClosure2x1x2(
  private val popupShown: Boolean,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    if (popupShown) {
      context.Icon(IconKeys.chevronUp)
    }
    else {
      context.Icon(IconKeys.chevronDown)
    }
  }
}
