/*
 * Configures, as a composable callback over a setting builder, the settings UI entry for how a
 * tree click opens a file, with one click-mode-to-label mapping shared by the option names and the
 * dropdown renderer.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups
import fleet.plugins.misc.frontend.settings.dropDownListWithCustomMapping

internal class WorkspaceTreeViewWorkspaceTreeViewExtClosure4x2(private val clickModeMapping: Map<WorkspaceTreeSettingsKeys.ClickMode, String>) : @Composable (SettingBuilder) -> Unit {
   @Composable override fun invoke(setting: SettingBuilder) {
      setting.ui {
         presentableName = "Open file on"
         group = SettingsGroups.files
         priority = 110
         optionsNames(WorkspaceTreeViewWorkspaceTreeViewExtClosure4x2x1x1(clickModeMapping))
         // The third renderer argument is ignored, and the dropdown for the openFileMode key
         // labels its modes through the same mapping as optionsNames.
         renderer { lazyDocument, textMatcher, _ ->
            dropDownListWithCustomMapping(WorkspaceTreeSettingsKeys.openFileMode, lazyDocument, textMatcher, clickModeMapping)
         }
      }
   }
}
