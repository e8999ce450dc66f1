/*
 * Renders row content for the error state: an error icon, a 4dp gap, then the tab entity's error
 * message in the theme's error text colour. The message is read from the entity each time this
 * content is composed.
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
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys

internal class LazyLocationViewLazyLocationViewClosure2x1x1(
  private val tabEntity: LazyLocationViewTabEntity,
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(row: RowScope) {
    row.Icon(iconKey = IconKeys.error)
    row.Spacer(modifier = Modifier.width(4.dp))
    row.UiText(
      color = row.theme[ThemeKeys.textError],
      text = tabEntity.errorMessage,
    )
  }
}
