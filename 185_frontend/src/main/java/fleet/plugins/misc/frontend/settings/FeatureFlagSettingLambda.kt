/*
 * Configures one feature flag's setting by handing its key to FeatureFlagUiLambda, which strips
 * the "ff." prefix before looking up a display name, so "ff.x" looks up "x".
 */
package fleet.plugins.misc.frontend.settings

import fleet.common.settings.SettingsKey
import fleet.frontend.settings.SettingBuilder

internal class FeatureFlagSettingLambda(private val key: SettingsKey<Boolean>) : Function1<SettingBuilder, Unit> {
  override fun invoke(setting: SettingBuilder) {
    setting.ui(FeatureFlagUiLambda(key))
  }
}
