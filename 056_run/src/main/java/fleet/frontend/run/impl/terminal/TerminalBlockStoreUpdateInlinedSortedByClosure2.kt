/*
 * Orders ExecutionUnitState values by ascending timestamp, as a comparator for sorting.
 */
package fleet.frontend.run.impl.terminal

class TerminalBlockStoreUpdateInlinedSortedByClosure2 : Comparator<ExecutionUnitState> {
  override fun compare(a: ExecutionUnitState, b: ExecutionUnitState): Int {
    return compareValues(a.timestamp, b.timestamp)
  }
}
