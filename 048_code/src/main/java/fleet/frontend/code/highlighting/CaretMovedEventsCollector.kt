/*
 * Turns every incoming value, whatever it holds, into a single CaretPositionChanged signal sent
 * downstream.
 */
package fleet.frontend.code.highlighting

import kotlinx.coroutines.flow.FlowCollector

class CaretMovedEventsCollector<T> constructor(private val downstream: FlowCollector<Any>) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    downstream.emit(CaretPositionChanged)
  }
}
