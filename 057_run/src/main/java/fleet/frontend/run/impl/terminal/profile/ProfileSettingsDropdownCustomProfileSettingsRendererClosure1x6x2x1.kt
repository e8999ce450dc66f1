/*
 * Draws the content of one custom dropdown row for the item it holds, using the given cell
 * colours. A profile entry shows its name and an optional command line, plus a right-aligned label
 * for the system entry. The edit entry is clickable text whose click handler receives the plugin
 * scope, document and window.
 */
package fleet.frontend.run.impl.terminal.profile

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.modifiers.clickable
import fleet.frontend.layout.WindowEntity
import fleet.frontend.settings.LazySettingsDocument
import fleet.kernel.plugins.PluginScope

internal class ProfileSettingsDropdownCustomProfileSettingsRendererClosure1x6x2x1(
  val item: ProfileDropdown,
  val colors: ItemCellColors,
  val pluginScope: PluginScope,
  val lazyDocument: LazySettingsDocument,
  val window: WindowEntity,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(scope: RowScope) {
    with(scope) {
      when (item) {
        is ProfileDropdown.Item -> {
          UiText(item.name, colors.text)
          item.profile?.commandLine?.let { text ->
            UiText(text, colors.secondaryText)
          }
          if (item is ProfileDropdown.Item.System) {
            // The weighted spacer takes the remaining row width, which pushes the System label to
            // the right end.
            Spacer(Modifier.weight(1f))
            UiText("System", colors.secondaryText)
          }
        }
        ProfileDropdown.EditProfiles -> {
          UiText("Edit Terminal Profiles…", colors.text,
                 modifier = Modifier.clickable(
                   onClick = ProfileSettingsDropdownCustomProfileSettingsRendererClosure1x6x2x1x2(pluginScope, lazyDocument, window)
                 )
          )
        }
        // Separators are not meant to reach this renderer; this branch throws
        // IllegalStateException.
        ProfileDropdown.Separator -> error("unreachable")
      }
    }
  }
}
