/*
 * Extends ContributionScope with a function that hands
 * EditorSettingKeysEditorSettingsKeysExtClosure to the settings contribution call.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.editorSettingsKeysExt() {
  settings(EditorSettingKeysEditorSettingsKeysExtClosure)
}
