/*
 * Configures one setting so that its values go through AllowedFloatReporter and its presentation
 * comes from LineHeightUi, which files it under editor font.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.AllowedFloatReporter
import fleet.frontend.settings.SettingBuilder

internal object EditorSettingKeysEditorSettingsKeysExtClosure1x18 : (SettingBuilder) -> Unit {
  override operator fun invoke(builder: SettingBuilder) = builder.run {
    reporter(AllowedFloatReporter)
    ui(LineHeightUi)
  }
}
