/*
 * Rewrites each emitted place by rebasing its location over the given db versions and forwards the
 * copy, other fields kept, to the wrapped collector.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.Entity
import fleet.protocol.code.navigation.Place
import kotlinx.coroutines.flow.FlowCollector

class RebasedPlaceCollector(val thisUnsafeFlow: FlowCollector<Place>, val dbVersionsBeforeAndAfterDiff: ArrayList<Entity.OfDb>) : FlowCollector<Place> {
  override suspend fun emit(value: Place): Unit {
    val place = value
    val place1 = place.copy(location = place.location.rebaseLocation(dbVersionsBeforeAndAfterDiff))
    thisUnsafeFlow.emit(place1)
  }
}
