/*
 * Declares a boolean setting and registers a window header bar extension that draws the stats
 * widget. The setting defaults to true and is kept only in the local settings location.
 * Registration creates a WindowHeaderBarExtensionEntity keyed by WindowHeaderBarKeys.statsWidget.
 * Its bar attribute holds a composable lambda that calls statsWidget, which renders through a
 * boundary given StatsWidgetStatsWidgetClosure2.
 */
package fleet.plugins.devkit.frontend.header

import androidx.compose.runtime.Composable

import fleet.api.Os
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.frontend.ui.layout.window.WindowHeaderBarExtensionEntity
import fleet.frontend.ui.layout.window.WindowHeaderBarKeys
import fleet.kernel.plugins.ContributionScope
import fleet.util.enumSetOf
import fleet.util.enumSetOfAll

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.core.boundary

/**
 * Applies on every operating system, and has no per-context values because supportContexts is
 * false.
 */
val showStatsWidget: SettingsKey<Boolean> = SettingsKey(
  key = "header.showStatsWidget",
  defaultValue = true,
  supportContexts = false,
  locations = enumSetOf(SettingsLocation.LOCAL),
  operatingSystems = enumSetOfAll<Os>(),
)

/**
 * Each call creates a new entity through new, so calling it twice adds two entities.
 */
fun ContributionScope.statsWidget() {
  new(WindowHeaderBarExtensionEntity) {
    it[WindowHeaderBarExtensionEntity.keyAttr] = WindowHeaderBarKeys.statsWidget
    // The StateCell<Boolean> argument is required by the bar attribute's function type but is
    // never read here.
    val function: @Composable ElnoviaContext.(StateCell<Boolean>) -> Unit = { statsWidget() }
    it[WindowHeaderBarExtensionEntity.barAttr] = StatsWidgetSamFleetFrontendUiLayoutWindowWindowHeaderBarClosure0(function)
  }
}

@Composable
internal fun ElnoviaContext.statsWidget() {
  boundary(StatsWidgetStatsWidgetClosure2)
}
