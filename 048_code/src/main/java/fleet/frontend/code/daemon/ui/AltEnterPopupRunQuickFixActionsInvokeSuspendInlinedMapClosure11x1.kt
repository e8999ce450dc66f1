package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.Entity
import fleet.protocol.code.navigation.Place
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Emits the places of the source flow with their locations rebased over the given db versions.
class AltEnterPopupRunQuickFixActionsInvokeSuspendInlinedMapClosure11x1(val thisUnsafeTransform: Flow<Place>, val dbVersionsBeforeAndAfterDiff: ArrayList<Entity.OfDb>) : Flow<Place> {
  /**
   * Each place from the source is rebased on emit, lazily per collection; nothing runs until
   * collect is called.
   */
  override suspend fun collect(collector: FlowCollector<Place>): Unit {
    thisUnsafeTransform.collect(RebasedPlaceCollector(collector, dbVersionsBeforeAndAfterDiff))
  }
}
