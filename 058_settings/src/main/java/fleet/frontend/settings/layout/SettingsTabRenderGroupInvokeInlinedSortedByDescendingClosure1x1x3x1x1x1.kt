/*
 * Orders SettingProperty values by descending priority, taking it from getPriority for FromKey and
 * from the property's own field for Other; any other element fails the cast.
 */
package fleet.frontend.settings.layout

import fleet.frontend.settings.getPriority
import kotlin.comparisons.compareValues

class SettingsTabRenderGroupInvokeInlinedSortedByDescendingClosure1x1x3x1x1x1<T> : Comparator<T> {
  /**
   * For priorities 5 (a) and 1 (b), compareValues(1, 5) is negative, so a sorts first.
   */
  override fun compare(a: T, b: T): Int {
    // b before a, so higher priorities come first
    return compareValues(
      when (val property = b as SettingProperty) {
        is SettingProperty.FromKey -> getPriority(property.key)
        is SettingProperty.Other -> property.priority
      },
      when (val property = a as SettingProperty) {
        is SettingProperty.FromKey -> getPriority(property.key)
        is SettingProperty.Other -> property.priority
      }
    )
  }
}
