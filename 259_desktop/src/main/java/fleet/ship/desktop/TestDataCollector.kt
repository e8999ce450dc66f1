package fleet.ship.desktop

import fleet.frontend.ui.root.WindowTestData
import kotlinx.coroutines.flow.FlowCollector
import elnovia.ui.core.allTransparentNodes
import elnovia.ui.core.toTestNode

/**
 * Every registry value must be WindowTestData or the cast throws. The incoming value is only a
 * trigger and is ignored.
 */
class TestDataCollector<T>(private val downstream: FlowCollector<Any>, private val testDataRegistry: Map<Any, Any>) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // on every frame, turn each window's transparent focus nodes into test nodes
    downstream.emit(testDataRegistry.mapValues { (_, testData) ->
      (testData as WindowTestData).rootFocusNode.allTransparentNodes().map { it.toTestNode() }
    })
  }
}
