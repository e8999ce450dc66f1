/*
 * Sorts groups by their fixed ordering.
 */
package fleet.frontend.settings.layout

import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.SettingsGroups
import kotlin.comparisons.compareValues

// Orders (group, value) pairs by the group's position in SettingsGroups.withoutOthersOrdered.
class SettingsTabLocationInvokeInlinedSortedByClosure1x2x2x1x1x1x1<T> : Comparator<T> {
  override fun compare(a: T, b: T): Int {
    // Each element must be a Pair with a SettingsGroup first, or the cast throws; an unlisted
    // group gets index -1 and sorts first.
    val indexA = SettingsGroups.withoutOthersOrdered.indexOf((a as Pair<*, *>).first as SettingsGroup)
    val indexB = SettingsGroups.withoutOthersOrdered.indexOf((b as Pair<*, *>).first as SettingsGroup)
    return compareValues(indexA, indexB)
  }
}
