/*
 * Declares the sticky-lines setting in the editor appearance group as a checkbox bound to
 * EditorRenderingSettingsKeys.showStickyLines.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

internal object FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x9 : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder): Unit {
    setting.ui {
      presentableName = "Show sticky lines"
      group = SettingsGroups.editorAppearance
      // The ui block's receiver goes in as the first argument, as in the camel-humps setting, here
      // with a single-line description string.
      registerSettingsCheckboxWithDetails(this,
                                          EditorRenderingSettingsKeys.showStickyLines,
                                          description = "Show the nested scopes at the top of the editor while scrolling")
    }
  }
}
