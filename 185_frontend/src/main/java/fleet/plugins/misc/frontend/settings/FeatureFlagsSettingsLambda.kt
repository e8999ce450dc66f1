/*
 * Registers each key in FeatureFlags.allKeys with its own FeatureFlagSettingLambda, so each flag's
 * UI lookup uses that flag's key. An empty key list registers nothing.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.FeatureFlags
import fleet.frontend.settings.SettingsRegistrar

internal object FeatureFlagsSettingsLambda : Function1<SettingsRegistrar, Unit> {
  override fun invoke(settings: SettingsRegistrar) {
    for (key: fleet.common.settings.SettingsKey<kotlin.Boolean> in FeatureFlags.allKeys) {
      settings.setting(key, FeatureFlagSettingLambda(key))
    }
  }
}
