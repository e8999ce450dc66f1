/*
 * Each emitted map replaces the shared TestTree, so observers of testTreeStateFlow only ever see
 * the latest snapshot.
 */
package fleet.ship.desktop

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import elnovia.ui.core.TestNode
import elnovia.ui.core.TestTree

internal class FrontendWithTestTreeClosure2x1x2<T>(private val testTreeStateFlow: MutableStateFlow<TestTree>) : FlowCollector<Map<Long, List<TestNode>>> {
  override suspend fun emit(value: Map<Long, List<TestNode>>) {
    testTreeStateFlow.value = TestTree(value)
  }
}
