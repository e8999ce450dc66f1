/*
 * Renders the commit-summary promo row by placing the version-control AI icon, a 6 dp gap and the
 * caption in sequence within the caller's row, so they appear horizontally in that order.
 */
package fleet.ai.frontend.auth

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext

internal object AuthScreensFeaturesPromoClosure4 : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(scope: RowScope) {
    // The RowScope must also be a ElnoviaContext, otherwise this cast throws.
    with(scope as ElnoviaContext) {
      Icon(iconKey = IconKeys.Ai.vcs)
      Spacer(modifier = Modifier.width(6.dp))
      // The caption is a fixed literal, not looked up by key.
      UiText(text = "Summarize commit changes")
    }
  }
}
