/*
 * Applies a transform to each emitted value and passes the result to a downstream collector, one
 * value at a time, in order.
 */
package fleet.reporting.fus.ui

import kotlinx.coroutines.flow.FlowCollector

class MapStateFlowCollector<T>(
  private val downstream: FlowCollector<Any?>,
  private val transform: (Any?) -> Any?,
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    val it = transform(value)
    downstream.emit(it)
  }
}
