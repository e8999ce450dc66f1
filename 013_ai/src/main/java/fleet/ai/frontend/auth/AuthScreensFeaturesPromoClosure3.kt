/*
 * Draws one promo row for the terminal feature: the AI terminal icon, a 6 dp horizontal gap, then
 * its caption. All three are emitted into the caller's RowScope, so they sit side by side in that
 * order.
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

internal object AuthScreensFeaturesPromoClosure3 : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(scope: RowScope) {
    // Casts to ElnoviaContext; fails at runtime if the row scope does not implement it.
    with(scope as ElnoviaContext) {
      Icon(iconKey = IconKeys.Ai.terminal)
      // The 6 dp spacer keeps the icon and caption from touching.
      Spacer(modifier = Modifier.width(6.dp))
      UiText(text = "Get help in terminal")
    }
  }
}
