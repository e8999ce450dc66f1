package fleet.ship.desktop

import fleet.common.plugins.PluginConfigResolutionMode
import fleet.dock.api.Ship
import fleet.frontend.layout.recovery.withLayoutRecovery
import fleet.frontend.ui.root.WindowTestData

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import elnovia.ui.core.TestTree
import elnovia.ui.loop.RenderLoop
import elnovia.windowManagement.api.WindowManager

/**
 * Body of the frontend workers: the plugins load beside the ship, which runs once the saved layout
 * is recovered.
 */
internal class FrontendWithFrontendClosure3x5x2x1x1x2x2x1(
  private val pluginsMode: PluginConfigResolutionMode,
  private val provideMarketplaceRepository: Boolean,
  private val recoverLayout: Boolean,
  private val performUntilStartupBarrierIsReleasedActivity: suspend CoroutineScope.() -> Unit,
  private val persistShip: Boolean,
  private val windowManager: WindowManager,
  private val body: suspend CoroutineScope.(Ship) -> Unit,
  private val renderLoop: RenderLoop,
  private val testDataRegistry: ConcurrentHashMap<Long, WindowTestData>,
  private val testTreeStateFlow: MutableStateFlow<TestTree>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    scope.launch(block = FrontendWithFrontendClosure3x5x2x1x1x2x2x1x1(pluginsMode, provideMarketplaceRepository))
    withLayoutRecovery(
      recoverLayout,
      FrontendWithFrontendClosure3x5x2x1x1x2x2x1x2(
        performUntilStartupBarrierIsReleasedActivity,
        persistShip,
        windowManager,
        body,
        renderLoop,
        testDataRegistry,
        testTreeStateFlow
      )
    )
  }
}
