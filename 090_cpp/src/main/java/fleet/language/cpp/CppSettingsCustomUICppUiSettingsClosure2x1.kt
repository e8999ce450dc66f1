/*
 * Shows the custom clangd arguments setting: it sets the display name and group, then installs a
 * renderer that puts the setting's name, an 8 dp gap and a text input in one row, with a restart
 * note below. The matcher from the renderer goes to the name label, and lazyDocument plus the held
 * pluginScope go to the input's edit handler.
 */
package fleet.language.cpp

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.cpp.common.FleetClangdSettingsKeys
import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.getPresentableName
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.settings.renderName
import elnovia.ui.components.textInput
import elnovia.ui.core.boundary
import elnovia.ui.withModifier

internal class CppSettingsCustomUICppUiSettingsClosure2x1(
  private val pluginScope: PluginScope,
) : @Composable (SettingUiBuilder) -> Unit {
  @Composable override fun invoke(ui: SettingUiBuilder) {
    @Suppress("ScopeReceiverSmell")
    ui.presentableName = "Clangd arguments"
    @Suppress("ScopeReceiverSmell")
    ui.group = clangdSettingsGroup
    @Suppress("ScopeReceiverSmell")
    ui.renderer { lazyDocument, matcher, _ ->
      Column {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
          val fSetting = FleetClangdSettingsKeys.customClangdArguments
          // The double-bang throws if the arguments key has no presentable name, so that key must
          // define one.
          val name = fSetting.getPresentableName()!!
          renderName(
              text = name,
              matcher = matcher,
          )
          Spacer(Modifier.width(8.dp))
          // Weight 1 lets the input fill the row width left after the name and the spacer.
          withModifier(Modifier.weight(1f)) {
            // the arguments input is rendered in its own boundary
            boundary {
              textInput(
                  value = "",
                  placeholder = "-log=verbose -ranking-model=heuristics",
                  onEdit = CppSettingsCustomUICppUiSettingsClosure2x1x1x1x1x1x1x1(pluginScope, lazyDocument),
              )
            }
          }
        }
        requiresRestartNote()
      }
    }
  }
}
