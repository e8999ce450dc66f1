/*
 * Stateless row content that shows an info icon, a 4 dp gap and a small-text note to enable smart
 * mode only for trusted source code; as an object, one instance serves every call.
 */
package fleet.plugins.smartMode.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.icons.IconKeys

internal object SmartModeControlCenterStatusProviderRenderClosure1x1x1 : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    with(row) {
      Icon(IconKeys.info)
      Spacer(Modifier.width(4.dp))
      UiText("Enable only if you trust the source code", style = TextStyleKeys.small)
    }
  }
}
