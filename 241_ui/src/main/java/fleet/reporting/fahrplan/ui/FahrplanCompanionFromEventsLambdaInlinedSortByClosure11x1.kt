/*
 * Orders node ids by the start of the node each id maps to in nodeByIds; an id missing from the
 * map throws.
 */
package fleet.reporting.fahrplan.ui

import java.util.HashMap

class FahrplanCompanionFromEventsLambdaInlinedSortByClosure11x1(private val nodeByIds: HashMap<Fahrplan.NodeId, Fahrplan.MutNode>) : Comparator<Fahrplan.NodeId> {
  override fun compare(a: Fahrplan.NodeId, b: Fahrplan.NodeId): Int {
    val aStart = nodeByIds[a]!!.start
    val bStart = nodeByIds[b]!!.start
    return compareValues(aStart, bStart)
  }
}
