/*
 * Extracts an interval's interline when it is entity-based, and returns null otherwise, so callers
 * can skip interlines that are not entity-based.
 */
package fleet.frontend.places

import andel.intervals.Interval
import andel.lines.Interline
import fleet.frontend.editor.components.EntityBasedInterline

internal object PlacesPurgeObsoletePlacesCollectionsClosure1x1 : (Interval<Long, Interline>) -> EntityBasedInterline? {
  override fun invoke(interval: Interval<Long, Interline>): EntityBasedInterline? {
    val interline = interval.data
    if (interline is EntityBasedInterline) {
      return interline
    }

    return null
  }
}
