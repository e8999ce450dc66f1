package fleet.ship.desktop

import fleet.frontend.ui.root.WindowTestData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import elnovia.ui.core.TestTree
import elnovia.ui.core.getAllMetaNodes
import elnovia.ui.core.toTestNode
import elnovia.ui.loop.RenderLoop

/**
 * After every frame drawn, rebuilds the test tree from the focus trees of the registered windows;
 * without a render loop in the context nothing is drawn, so the tree stays as it is.
 */
internal class FrontendWithTestTreeClosure2x1(
  private val testDataRegistry: Map<Long, WindowTestData>,
  private val testTreeStateFlow: MutableStateFlow<TestTree>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val renderLoop = scope.coroutineContext[RenderLoop] ?: return
    renderLoop.framesFlow
      .map {
        testDataRegistry.mapValues { (_, windowTestData) ->
          windowTestData.rootFocusNode.getAllMetaNodes().map { node -> node.toTestNode() }.toList()
        }
      }
      .collect(FrontendWithTestTreeClosure2x1x2<Unit>(testTreeStateFlow))
  }
}
