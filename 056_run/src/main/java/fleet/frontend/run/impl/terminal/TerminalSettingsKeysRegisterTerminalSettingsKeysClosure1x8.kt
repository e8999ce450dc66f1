package fleet.frontend.run.impl.terminal

import fleet.frontend.settings.FontReports
import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

/**
 * Configures the terminal font setting; unlike its siblings it also attaches a reporter built from
 * known font names.
 */
internal object TerminalSettingsKeysRegisterTerminalSettingsKeysClosure1x8 : ((SettingBuilder) -> Unit) {
  override fun invoke(setting: SettingBuilder) {
    // Known font names plus the "same as editor" option, with spaces turned into underscores
    setting.reporter(FontReports.createReporter((FontReports.FONT_NAMES + "Same as in the editor".replace(' ', '_'))))
    setting.ui {
      presentableName = "Font"
      group = SettingsGroups.terminal
    }
  }
}
