/*
 * Configures a setting by attaching ChangesInGutterUi, which places it in the Git settings group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder

internal object EditorSettingKeysEditorSettingsKeysExtClosure1x25 : (SettingBuilder) -> Unit {
  override operator fun invoke(builder: SettingBuilder) = builder.run {
    ui(ChangesInGutterUi)
  }
}
