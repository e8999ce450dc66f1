/*
 * Describes the settings UI entry for the default terminal profile: it builds the selectable
 * options from configured profiles and hands drawing to a custom profile renderer.
 */
package fleet.frontend.run.impl.terminal

import androidx.compose.runtime.Composable

import fleet.frontend.run.impl.terminal.profile.customProfileSettingsRenderer
import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.lazyQuerySettingsKey

internal object TerminalSettingsKeysRegisterTerminalSettingsKeysClosure1x12 : @Composable (SettingBuilder) -> Unit {
  @Composable override fun invoke(setting: SettingBuilder) {
    setting.ui {
      presentableName = "Default profile"
      group = SettingsGroups.terminal
      priority = -5

      // "system" first, then the configured profiles sorted by name
      optionsNames { lazyDocument ->
        buildMap<Any, String> {
          // The "system" entry is inserted first, so it exists even with no profiles configured
          // and stays first in the insertion-ordered map.
          put("system", "system")
          // Profiles are inserted in name order; a profile equal to an existing key replaces its
          // label instead of adding a duplicate.
          for (profile in lazyQuerySettingsKey(terminalProfileSettingsKey, lazyDocument).sortedBy { it.name }) {
            put(profile, profile.name)
          }
        }
      }
      // The third renderer argument is ignored.
      renderer { lazyDocument, matcher, _ ->
        customProfileSettingsRenderer(lazyDocument, matcher)
      }
    }
  }
}
