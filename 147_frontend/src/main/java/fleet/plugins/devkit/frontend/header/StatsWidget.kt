/*
 * Declares a boolean setting stored only in the local settings location, and registers a window
 * header bar extension under the stats widget key. The bar closure stored on that entity calls the
 * composable statsWidget, which renders inside a boundary.
 */
package fleet.plugins.devkit.frontend.header

import androidx.compose.runtime.Composable
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.frontend.ui.layout.window.WindowHeaderBar
import fleet.frontend.ui.layout.window.WindowHeaderBarExtensionEntity
import fleet.frontend.ui.layout.window.WindowHeaderBarKeys
import fleet.kernel.plugins.ContributionScope
import fleet.util.enumSetOf
import elnovia.ElnoviaContext
import elnovia.ui.core.boundary

/**
 * Defaults to true, and supportContexts is turned off for this key.
 */
val showStatsWidget: SettingsKey<Boolean> = SettingsKey(
  key = "header.showStatsWidget",
  defaultValue = true,
  supportContexts = false,
  locations = enumSetOf(SettingsLocation.LOCAL)
)

fun ContributionScope.statsWidget() {
  WindowHeaderBarExtensionEntity.new_ {
    it[WindowHeaderBarExtensionEntity.keyAttr] = WindowHeaderBarKeys.statsWidget
    it[WindowHeaderBarExtensionEntity.barAttr] = ActionLatencyWidgetSamFleetFrontendUiLayoutWindowWindowHeaderBarClosure0 { statsWidget() }
  }
}

@Composable
internal fun ElnoviaContext.statsWidget() {
  boundary(StatsWidgetStatsWidgetClosure2)
}
