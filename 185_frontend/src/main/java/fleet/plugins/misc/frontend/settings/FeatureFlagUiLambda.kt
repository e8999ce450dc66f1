package fleet.plugins.misc.frontend.settings

import fleet.common.settings.SettingsKey
import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal class FeatureFlagUiLambda(private val key: SettingsKey<Boolean>) : Function1<SettingUiBuilder, Unit> {
  override fun invoke(ui: SettingUiBuilder) {
    // Looks up the display name with the "ff." prefix removed. For example, "ff.foo" looks up
    // "foo". While uiNames is empty, every lookup returns null.
    ui.presentableName = uiNames[key.key.removePrefix("ff.")]

    // Flags without a display name are hidden from the settings UI
    ui.group = if (ui.presentableName != null) SettingsGroups.features else SettingsGroups.HIDE_FROM_UI
  }
}
