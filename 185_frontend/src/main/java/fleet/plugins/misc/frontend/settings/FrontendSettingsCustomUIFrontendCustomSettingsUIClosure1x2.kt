/*
 * Configures one setting through a SettingBuilder: it attaches a reporter, then sets the UI
 * block's display name to "Keymap", its group to global, and three callbacks for option names and
 * rendering.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

internal object FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x2 : Function1<SettingBuilder, Unit> {
  override fun invoke(p1: SettingBuilder) {
    // The reporter is registered before the UI block is set up.
    p1.reporter(FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x2x1())
    p1.ui {
      presentableName = "Keymap"
      group = SettingsGroups.global
      optionsNames(FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x2x2x1)
      renderer(FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x2x2x2)
      suffixRender(FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x2x2x3)
    }
  }
}
