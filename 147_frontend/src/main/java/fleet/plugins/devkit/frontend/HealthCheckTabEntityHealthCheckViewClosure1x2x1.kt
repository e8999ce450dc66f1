/*
 * Draws the ServiceEntity header as RowScope content: the item's api, then its deprecatedUid in
 * dimmed text, both in header2 style, as in the header row of the column view.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import fleet.common.topology.ServiceEntity
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.kernel.deprecatedUid

internal class HealthCheckTabEntityHealthCheckViewClosure1x2x1(
  private val item: Any,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    // An item that is not a ServiceEntity makes this cast throw; the cast also smart-casts item
    // for the next line.
    row.UiText((item as ServiceEntity<*>).api, style = TextStyleKeys.header2)
    row.UiText(" ${item.deprecatedUid()}", style = TextStyleKeys.header2, color = row.getTheme()[ThemeKeys.textDimmed])
  }
}
