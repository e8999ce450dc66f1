/*
 * Configures the tab size setting by attaching AllowedIntReporter first and then the
 * EditorSettingKeysEditorSettingsKeysExtClosure1x7x1 UI block.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.AllowedIntReporter
import fleet.frontend.settings.SettingBuilder

internal object TabSizeSettingLambda : Function1<SettingBuilder, Unit> {
  override fun invoke(setting: SettingBuilder) {
    setting.reporter(AllowedIntReporter)

    setting.ui((EditorSettingKeysEditorSettingsKeysExtClosure1x7x1))
  }
}
