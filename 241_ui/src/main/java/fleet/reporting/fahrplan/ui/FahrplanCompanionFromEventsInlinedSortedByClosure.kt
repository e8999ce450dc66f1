/*
 * Orders FahrplanEvent values by their ts field in ascending order, using compareValues.
 */
package fleet.reporting.fahrplan.ui

import fleet.reporting.shared.fahrplan.FahrplanEvent

class FahrplanCompanionFromEventsInlinedSortedByClosure : Comparator<FahrplanEvent> {
  override fun compare(a: FahrplanEvent, b: FahrplanEvent): Int =
    compareValues(a.ts, b.ts)
}
