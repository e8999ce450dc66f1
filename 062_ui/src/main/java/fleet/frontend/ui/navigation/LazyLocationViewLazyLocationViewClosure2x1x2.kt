/*
 * Renders fixed row content for the informational state: an info icon, a 4dp gap and a constant
 * message in the default text colour. As an object it holds no state, so one instance serves every
 * use.
 */
package fleet.frontend.ui.navigation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.frontend.icons.IconKeys

internal object LazyLocationViewLazyLocationViewClosure2x1x2 : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(row: RowScope) {
    row.Icon(iconKey = IconKeys.info)
    row.Spacer(modifier = Modifier.width(4.dp))
    row.UiText(
      text = "Preview is not available",
    )
  }
}
