/*
 * Configures the hidden clangd tweaks setting: a checkbox bound to
 * FleetClangdSettingsKeys.enableHiddenClangdTweaks, placed in clangdSettingsGroup, with a restart
 * note as its details.
 */
package fleet.language.cpp

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import fleet.cpp.common.FleetClangdSettingsKeys
import fleet.frontend.settings.SettingBuilder
import fleet.plugins.misc.frontend.settings.checkboxWithDetails

internal object CppSettingsCustomUICppUiSettingsClosure3 : @Composable (SettingBuilder) -> Unit {
  @Composable override fun invoke(setting: SettingBuilder) {
    @Suppress("ScopeReceiverSmell")
    setting.ui {
      presentableName = "Enable hidden tweaks"

      group = clangdSettingsGroup

      // The third renderer argument is ignored; lazyDocument and matcher are passed unchanged to
      // checkboxWithDetails.
      renderer { lazyDocument, matcher, _ ->
        Column {
          checkboxWithDetails(
              FleetClangdSettingsKeys.enableHiddenClangdTweaks,
              lazyDocument,
              matcher,
          ) {
            requiresRestartNote()
          }
        }
      }
    }
  }
}
