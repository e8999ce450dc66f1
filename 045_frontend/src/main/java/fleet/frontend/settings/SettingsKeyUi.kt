package fleet.frontend.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.common.settings.SettingsKey
import fleet.common.settings.querySettingsKey
import fleet.compose.theme.components.checkbox.CheckboxDefaults

/** The setting whose value decides whether the setting of [key] is shown or enabled, as registered with its UI. */
fun getDependency(key: SettingsKey<*>): SettingsDependency<*>? = key.dependency

/** The custom view registered to render the setting of [key] in place of the default control, if any. */
fun getRenderer(key: SettingsKey<*>): CustomSettingsKeyView? = key.renderer

/** The view registered to render after the control of the setting of [key], if any. */
fun getSuffixRender(key: SettingsKey<*>): SettingsControlSuffixView? = key.suffixRender

/**
 * The names under which the options of the setting of [key] are shown, by option value, for the settings document
 * given; options registered without a name are left out, and a setting registered without option names has none.
 */
fun getOptionNames(key: SettingsKey<*>): @Composable (LazySettingsDocument) -> Map<Any, String> {
  val optionNames = key.optionNames
  return { document ->
    optionNames?.invoke(document)?.mapNotNull { (option, name) -> name?.let { option to it } }?.toMap() ?: emptyMap()
  }
}

/** Whether the dependent setting is enabled: the current value of [SettingsDependency.settingsKey] passes `enable`, if set. */
fun <T> SettingsDependency<T>.enabled(): Boolean =
  enable?.invoke(querySettingsKey(settingsKey)) ?: true

/**
 * The indent of the dependent setting's control, so that it starts where the label of the controlling checkbox starts
 * (past the box and the space after it); none without an alignment.
 */
fun SettingsDependency<*>.alignmentGap(): Dp = when (alignment) {
  SettingsDependencyAlignment.FROM_CHECKBOX_TO_DROPDOWN,
  SettingsDependencyAlignment.FROM_CHECKBOX_TO_TEXT_INPUT -> CheckboxDefaults.BoxSize + CheckboxDefaults.ContentSpacing
  SettingsDependencyAlignment.NO_ALIGNMENT -> 0.dp
}
