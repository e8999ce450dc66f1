package fleet.frontend.run.impl.test.rerun

import fleet.common.run.api.test.TestNodeEntity
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the task/node pairs whose node is among the given nodes
 */
class TestRerunFilterCollector<T>(
  private val downstream: FlowCollector<T>,
  private val nodes: Set<TestNodeEntity>,
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // The cast throws ClassCastException if an upstream value is not a Pair; only the second
    // element, the node, is tested.
    if ((value as Pair<*, *>).second in nodes) {
      downstream.emit(value)
    }
  }
}
