/*
 * Configures a setting by attaching EnablePreviewTabUi, so that the setting appears under the
 * editor tabs group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder

internal object EditorSettingKeysEditorSettingsKeysExtClosure1x2 : (SettingBuilder) -> kotlin.Unit {
  override operator fun invoke(builder: SettingBuilder) = builder.run {
    ui(EnablePreviewTabUi)
  }
}
