/*
 * Configures a setting by attaching FloatingDebugToolbarUi, which places it in the run and debug
 * group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder

internal object EditorSettingKeysEditorSettingsKeysExtClosure1x23 : (SettingBuilder) -> kotlin.Unit {
  override operator fun invoke(builder: SettingBuilder) = builder.run {
    ui(FloatingDebugToolbarUi)
  }
}
