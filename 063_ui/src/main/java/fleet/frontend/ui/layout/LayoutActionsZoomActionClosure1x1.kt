/*
 * Steps the local zoom level setting through the zoomValues table. A null factor resets zoom to 1,
 * a positive factor picks the next larger entry, and any other factor picks the next smaller one,
 * clamped to the table's ends.
 */
package fleet.frontend.ui.layout

import fleet.common.settings.changeLocal
import fleet.common.settings.querySettingsKey
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.zoomValues
import kotlinx.coroutines.launch
import elnovia.model.PerformScope

internal class LayoutActionsZoomActionClosure1x1(private val factor: Int?): (PerformScope) -> Unit {
  override fun invoke(callback: PerformScope) {
    val currentValue = querySettingsKey(FleetFrontendSettingsKeys.zoomLevel).toFloat()
    val index = zoomValues.binarySearch(currentValue)
    val newValue = when {
      factor == null -> 1f
      index >= 0 -> {
        // precise index is found
        val newValueIndex = (if (factor > 0) index + 1 else index - 1).coerceIn(zoomValues.indices)
        zoomValues[newValueIndex].toFloat()
      }
      else -> {
        // compute closest value
        val insertionPointIndex = (-index - 1)
        // Example: a value between entries 2 and 3 gives index -4 and insertion point 3, so
        // zooming in picks entry 3 and zooming out picks entry 2.
        val newValueIndex = (if (factor > 0) insertionPointIndex else insertionPointIndex - 1).coerceIn(zoomValues.indices)
        zoomValues[newValueIndex].toFloat()
      }
    }
    // The setting is written in a launched coroutine, so the change lands after invoke returns.
    callback.coroutineScope.launch {
      changeLocal(FleetFrontendSettingsKeys.zoomLevel, newValue)
    }
  }
}
