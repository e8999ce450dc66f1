/*
 * Renders one plugin list cell as a composable lambda that runs inside a caller's RowScope. It
 * picks an icon variant from the current theme kind and draws the small plugin icon. Next to the
 * icon it stacks a title row over a second row. All values the cell shows are captured as
 * constructor fields and handed on to the nested row closures. The remove flag decides whether the
 * second row shows only the plugin info or the full install-status row.
 */
package fleet.settings.plugin

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.bundles.PluginVersion
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.ThemeKind
import fleet.compose.theme.theme
import fleet.settings.plugin.marketplace.PluginIconTheme

import elnovia.ui.components.list.ListItemOpts

// Plugin list cell: themed icon followed by a column with the title row and the action row.
internal class PluginListItemsPluginItemCellClosure1x1(
  val pluginInfo: BasicPluginInfo,
  val remove: Boolean,
  val installed: PluginInstalledState,
  val opts: ListItemOpts,
  val installedVersion: PluginVersion?,
  val suggestedUpdateVersion: PluginVersion?,
  val showInstalledScopeInfo: Boolean,
  val frontendOnly: Boolean,
  val requiredByWorkspace: RequiredState,
) : @Composable (RowScope) -> Unit {

  /**
   * with(row) puts the icon, spacer and column in the caller's row scope, so they are laid out
   * left to right.
   */
  @Composable override fun invoke(row: RowScope) {
    with(row) {
      // Light maps to DEFAULT icons and Dark maps to DARCULA icons; the when is used as an
      // expression, so it must cover every theme kind.
      val pluginTheme = when (theme[ThemeKeys.themeKind]) {
        ThemeKind.Light -> PluginIconTheme.DEFAULT
        ThemeKind.Dark -> PluginIconTheme.DARCULA
      }
      // If no icon is found, the safe call passes a null path to smallPluginIcon.
      smallPluginIcon(findPluginIcon(pluginInfo.pluginName, pluginTheme)?.path, false)
      // Leaves an 8 dp gap between the icon and the text column.
      Spacer(Modifier.width(8.dp))
      Column {
        Row(
          verticalAlignment = Alignment.CenterVertically,
          content = PluginListItemsPluginItemCellClosure1x1x1x1(remove, pluginInfo)
        )
        // Leaves a 4 dp gap between the title row and the second row.
        Spacer(Modifier.height(4.dp))
        // When remove is true, only the plugin info is passed on; otherwise the row also gets the
        // install state, versions, scope, frontend and workspace-requirement flags.
        if (remove) {
          Row(content = PluginListItemsPluginItemCellClosure1x1x1x2(pluginInfo))
        }
        else {
          Row(
            content = PluginListItemsPluginItemCellClosure1x1x1x3(
              installed,
              opts,
              pluginInfo,
              installedVersion,
              suggestedUpdateVersion,
              showInstalledScopeInfo,
              frontendOnly,
              requiredByWorkspace
            )
          )
        }
      }
    }
  }
}
