/*
 * Sets up the zoom setting UI with a name, the global group, option names and a renderer that
 * binds a drop-down to the zoom level key.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.runtime.Composable

import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.zoomValues

internal object FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x4x1 : @Composable (SettingUiBuilder) -> Unit {
  @Composable override fun invoke(ui: SettingUiBuilder) {
    // Each zoom factor is shown as a whole percentage
    val mapping = zoomValues.associateWith { "${(it * 100).toInt()}%" }
    ui.setPresentableName("Zoom")
    ui.setGroup(SettingsGroups.global)
    @Suppress("UNCHECKED_CAST")
    ui.optionsNames { mapping as Map<Any, String> }
    // The renderer uses the same mapping as the option names, so the drop-down labels match them.
    ui.renderer { lazyDocument, textMatcher, _ ->
      dropDownListWithCustomMapping(
        FleetFrontendSettingsKeys.zoomLevel,
        lazyDocument, textMatcher, mapping
      )
    }
  }
}
