package fleet.ship.desktop

import fleet.dock.api.Ship
import fleet.frontend.ui.root.WindowTestData
import fleet.util.async.use

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import elnovia.ui.core.TestTree
import elnovia.ui.loop.RenderLoop
import elnovia.windowManagement.api.WindowManager

/**
 * Runs the ship after the layout is recovered; the startup activity runs beside it and is released
 * when the activity ends, or two seconds after the start at the latest.
 */
internal class FrontendWithFrontendClosure3x5x2x1x1x2x2x1x2(
  private val performUntilStartupBarrierIsReleasedActivity: suspend CoroutineScope.() -> Unit,
  private val persistShip: Boolean,
  private val windowManager: WindowManager,
  private val body: suspend CoroutineScope.(Ship) -> Unit,
  private val renderLoop: RenderLoop,
  private val testDataRegistry: ConcurrentHashMap<Long, WindowTestData>,
  private val testTreeStateFlow: MutableStateFlow<TestTree>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    scope.launch(block = FrontendWithFrontendClosure3x5x2x1x1x2x2x1x2x1())
    scope.launch(block = FrontendWithFrontendClosure3x5x2x1x1x2x2x1x2x2x1x1(performUntilStartupBarrierIsReleasedActivity)).use(
      FrontendWithFrontendClosure3x5x2x1x1x2x2x1x2x2x1x2(persistShip, windowManager, body, renderLoop, testDataRegistry, testTreeStateFlow)
    )
  }
}
