/*
 * Defines the "Expand folder on" entry in the files settings group at priority 105. It shows a
 * drop-down bound to toggleFolderMode, with each ClickMode labelled by clickModeMapping.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups
import fleet.plugins.misc.frontend.settings.dropDownListWithCustomMapping

internal class WorkspaceTreeViewWorkspaceTreeViewExtClosure4x1(
  private val clickModeMapping: Map<WorkspaceTreeSettingsKeys.ClickMode, String>
) : @Composable (SettingBuilder) -> Unit {
  @Composable override fun invoke(setting: SettingBuilder) {
    setting.ui {
      presentableName = "Expand folder on"
      group = SettingsGroups.files
      priority = 105
      // The cast widens the key type so the typed ClickMode map fits the optionsNames signature.
      optionsNames { clickModeMapping as Map<Any, String> }
      renderer { lazyDocument, textMatcher, _ ->
        dropDownListWithCustomMapping(
          WorkspaceTreeSettingsKeys.toggleFolderMode,
          lazyDocument,
          textMatcher,
          clickModeMapping
        )
      }
    }
  }
}
