/*
 * Gives a setting its display name and puts it in the run and debug group;
 * EditorSettingKeysEditorSettingsKeysExtClosure1x23 attaches it through ui.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object FloatingDebugToolbarUi : (SettingUiBuilder) -> kotlin.Unit {
  override operator fun invoke(builder: SettingUiBuilder) = builder.run {
    presentableName = "Show floating debug toolbar"
    group = SettingsGroups.runAndDebug
  }
}
