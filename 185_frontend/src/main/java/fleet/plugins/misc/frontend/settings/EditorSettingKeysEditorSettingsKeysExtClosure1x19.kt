/*
 * Configures a setting by attaching ShowWhitespaceUi, which supplies its display name and editor
 * appearance group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder

internal object EditorSettingKeysEditorSettingsKeysExtClosure1x19 : (SettingBuilder) -> kotlin.Unit {
  override operator fun invoke(builder: SettingBuilder) = builder.run {
    ui(ShowWhitespaceUi)
  }
}
