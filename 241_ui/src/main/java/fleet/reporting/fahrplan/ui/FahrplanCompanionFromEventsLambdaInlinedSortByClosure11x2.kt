/*
 * Compares node ids by the start value of their nodes, looked up in nodeByIds; the lookup throws
 * when an id has no node.
 */
package fleet.reporting.fahrplan.ui

import java.util.HashMap

class FahrplanCompanionFromEventsLambdaInlinedSortByClosure11x2(private val nodeByIds: HashMap<Fahrplan.NodeId, Fahrplan.MutNode>) : Comparator<Fahrplan.NodeId> {
  override fun compare(a: Fahrplan.NodeId, b: Fahrplan.NodeId): Int {
    val aStart = nodeByIds[a]!!.start
    val bStart = nodeByIds[b]!!.start
    return compareValues(aStart, bStart)
  }
}
