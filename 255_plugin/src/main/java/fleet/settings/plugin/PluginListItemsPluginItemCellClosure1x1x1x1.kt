/*
 * Draws a plugin's name into a Compose row, followed by fixed spacing. The text colour depends on
 * whether the plugin is marked for removal.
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
import fleet.compose.theme.keys.ThemeKeys

internal class PluginListItemsPluginItemCellClosure1x1x1x1(private val remove: Boolean, private val pluginInfo: BasicPluginInfo) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    // A plugin marked for removal gets the theme's disabled text colour; otherwise it uses the
    // primary colour.
    val color = if (remove) {
      rowScope.theme.get(ThemeKeys.textDisabled)
    }
    else {
      rowScope.theme.get(ThemeKeys.textPrimary)
    }
    rowScope.UiText(text = pluginInfo.name,
                    color = color)
    // This fixed 12.dp gap is emitted after the name in both cases, so whatever the row places
    // next starts at the same offset.
    rowScope.Spacer(Modifier.width(12.dp))
  }
}
