/*
 * Forwards each Match's value downstream; any non-Match emission fails the cast.
 */
package fleet.ship.desktop

import fleet.kernel.rete.Match
import kotlinx.coroutines.flow.FlowCollector

class MatchValueCollector<T>(private val downstream: FlowCollector<Any?>) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    downstream.emit((value as Match<*>).value)
  }
}
