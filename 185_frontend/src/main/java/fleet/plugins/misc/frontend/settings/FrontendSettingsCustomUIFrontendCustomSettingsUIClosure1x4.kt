/*
 * Configures a setting builder: registers AllowedFloatReporter as its reporter, then hands the UI
 * setup to the FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x4x1 object.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.AllowedFloatReporter
import fleet.frontend.settings.SettingBuilder

internal object FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x4 : (SettingBuilder) -> Unit {
  override fun invoke(builder: SettingBuilder) = with(builder) {
    reporter(AllowedFloatReporter)
    ui(FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x4x1)
  }
}
