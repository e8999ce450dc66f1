/*
 * Renders one table-of-contents row: the group's presentable name, an optional dimmed
 * search-result count, and, when errorIndicator is true, an error icon whose kind depends on
 * whether the group is top-level or a subgroup.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys
import fleet.frontend.settings.SettingsGroup

internal class TableOfContentTableOfContentCellClosure1x1(
  private val group: SettingsGroup,
  private val groupResultsCount: Int?,
  private val errorIndicator: Boolean
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(p1: RowScope) {
    with(p1) {
      UiText(text = group.presentableName)
      // A null count draws nothing, while a count of 3 is drawn as " 3", where the leading space
      // separates it from the name.
      when (groupResultsCount) {
        null -> {}
        else -> {
          UiText(" $groupResultsCount", color = theme.get(ThemeKeys.textDimmed))
        }
      }
      when (errorIndicator) {
        true -> {
          // Top-level groups get a 4dp spacer before the error icon, subgroups get the nodeError
          // icon with no spacer, and any other SettingsGroup subtype throws.
          when (group) {
            is SettingsGroup.TopLevelGroup -> {
              Spacer(modifier = Modifier.width(4.dp))
              Icon(key = IconKeys.error)
            }
            is SettingsGroup.Subgroup -> {
              Icon(key = IconKeys.nodeError)
            }
            else -> error("unreachable")
          }
        }
        else -> {}
      }
    }
  }
}
