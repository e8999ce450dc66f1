package fleet.dock.connectors

import fleet.dock.api.ShipId

// Orders ships by their last focus time, most recent first; ships never focused count as 0.
class LocalWorkspaceParamsProcessOpenLocalWorkspaceRequestInvokeSuspendInlinedSortedByDescendingClosure2x1<T>(private val focusTimestamps: Map<ShipId, Long>) : Comparator<Pair<ShipId, T>> {
  override fun compare(a: Pair<ShipId, T>, b: Pair<ShipId, T>): Int {
    // Arguments are swapped (b before a) so larger timestamps sort first; missing entries default
    // to 0L and sort last.
    return (focusTimestamps[b.first] ?: 0L).compareTo(focusTimestamps[a.first] ?: 0L)
  }
}
