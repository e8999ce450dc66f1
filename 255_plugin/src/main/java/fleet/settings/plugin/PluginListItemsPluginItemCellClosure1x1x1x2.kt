/*
 * Fills a Compose row with a small "Removed" label and the plugin's author, separated by an 8.dp
 * spacer. Both texts share one disabled colour and the small text style.
 */
package fleet.settings.plugin

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.theme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys

internal class PluginListItemsPluginItemCellClosure1x1x1x2(private val pluginInfo: BasicPluginInfo) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    // The disabled colour is read once and applied to both texts, so the label and the author
    // always match.
    val color = rowScope.theme.get(ThemeKeys.textDisabled)
    rowScope.UiText(text = "Removed", color = color, style = TextStyleKeys.small)
    rowScope.Spacer(Modifier.width(8.dp))
    rowScope.UiText(text = pluginInfo.author,
                    color = color,
                    style = TextStyleKeys.small)
  }
}
