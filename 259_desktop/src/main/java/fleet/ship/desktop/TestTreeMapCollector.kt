/*
 * On each render frame, converts every registered window's focus tree into a list of test nodes
 * and emits the resulting map, keyed by window id, downstream.
 */
package fleet.ship.desktop

import fleet.frontend.ui.root.WindowTestData
import kotlinx.coroutines.flow.FlowCollector
import elnovia.ui.core.FocusNode
import elnovia.ui.core.TestNode
import elnovia.ui.core.allTransparentNodes
import elnovia.ui.core.toTestNode
import elnovia.ui.loop.RenderLoop

class TestTreeMapCollector<T>(
  private val thisUnsafeFlow: FlowCollector<Map<Long, List<TestNode>>>,
  private val testDataRegistry: Map<Long, WindowTestData>,
) : FlowCollector<RenderLoop.FrameInfo> {
  override suspend fun emit(value: RenderLoop.FrameInfo) {
    // mapValues keeps the registry's keys, and an empty registry emits an empty map.
    val testTree: Map<Long, List<TestNode>> = testDataRegistry.mapValues {
      it.value.rootFocusNode.allTransparentNodes().map(FocusNode.Transparent::toTestNode)
    }
    thisUnsafeFlow.emit(testTree)
  }
}
