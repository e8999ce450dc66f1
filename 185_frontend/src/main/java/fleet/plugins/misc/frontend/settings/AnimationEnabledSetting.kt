/*
 * Attaches the AnimationEnabledUi presentation to the setting builder it receives.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder

internal object AnimationEnabledSetting : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui(AnimationEnabledUi)
  }
}
