/*
 * Gives the vertical scrollbar option a fixed English display name and places it in the editor
 * appearance group, the same group as the horizontal one.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object AlwaysShowVerticalScrollbarUiLambda : Function1<SettingUiBuilder, Unit> {
  override fun invoke(ui: SettingUiBuilder) {
    ui.presentableName = "Always show vertical scrollbar"

    ui.group = SettingsGroups.editorAppearance
  }
}
