/*
 * Configures a setting by attaching LineNumbersUi, which gives it a name under editor appearance.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder

internal object EditorSettingKeysEditorSettingsKeysExtClosure1x24 : (SettingBuilder) -> kotlin.Unit {
  override operator fun invoke(builder: SettingBuilder) = builder.run {
    ui(LineNumbersUi)
  }
}
