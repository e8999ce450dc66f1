/*
 * Builds the color theme setting: it registers a reporter, then sets up the settings UI with a
 * presentable name, the global group, option names and a renderer. Each time the renderer runs, it
 * reads the stored theme id, sorts every theme entity and finds the selected one. It then draws a
 * row holding a minimum-width element built from the text matcher and a drop-down of the themes.
 * The drop-down's selection goes to a handler built from the plugin scope.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.settings.querySettingsKey
import fleet.dock.api.ThemeId
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.theme.SYNC_WITH_OS
import fleet.frontend.theme.ThemeEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ui.components.dropDownList
import elnovia.ui.withModifier

/**
 * Used as a composable function over SettingBuilder; the plugin scope is kept only to build the
 * drop-down's selection handler.
 */
internal class FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x3(
  private val pluginScope: PluginScope
) : @Composable (SettingBuilder) -> Unit {
  @Composable override fun invoke(setting: SettingBuilder) {
    setting.reporter(FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x3x1())
    setting.ui {
      setPresentableName("Color theme")
      setGroup(SettingsGroups.global)
      optionsNames(FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x3x2x1)
      renderer { _, textMatcher, _ ->
        val selectedThemeId = ThemeId(FleetFrontendSettingsKeys.theme.querySettingsKey())
        // Built-in themes before editable ones, the OS-synced theme last, then by name
        val allThemes = ThemeEntity.all().sortedWith(
          compareBy(
            { it.themeId == SYNC_WITH_OS },
            ThemeEntity::isEditable,
            ThemeEntity::name
          )
        )
        // Null when the stored id matches no theme entity.
        val selectedTheme = allThemes.firstOrNull { it.themeId == selectedThemeId }
        // Labels are looked up by theme id; if two entities share an id, associateBy keeps the
        // name of the later one in sorted order.
        val themeNames = allThemes.associateBy(ThemeEntity::themeId, ThemeEntity::name)

        // Children sit 8 dp apart and are centred vertically.
        Row(
          horizontalArrangement = Arrangement.spacedBy(8.dp),
          verticalAlignment = Alignment.CenterVertically
        ) {
          withModifier(
            Modifier.widthIn(min = 100.dp),
            FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x3x2x2x1x1(textMatcher)
          )
          // The weight of 1f lets the list take the row width left after the element of at least
          // 100 dp.
          dropDownList(
            items = allThemes,
            selectedItem = selectedTheme,
            presentationFn = FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x3x2x2x1x2(themeNames),
            modifier = Modifier.weight(1f),
            onSelect = FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x3x2x2x1x3(pluginScope)
          )
        }
      }
    }
  }
}
