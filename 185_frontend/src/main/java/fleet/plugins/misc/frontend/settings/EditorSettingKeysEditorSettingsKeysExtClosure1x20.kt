/*
 * Configures a setting by attaching AutoImportWidgetUi, which names it and places it among editor
 * appearance settings.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder

internal object EditorSettingKeysEditorSettingsKeysExtClosure1x20 : (SettingBuilder) -> kotlin.Unit {
  override operator fun invoke(builder: SettingBuilder) = builder.run {
    ui(AutoImportWidgetUi)
  }
}
