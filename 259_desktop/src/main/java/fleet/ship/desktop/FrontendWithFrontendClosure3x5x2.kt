package fleet.ship.desktop

import fleet.api.HostId
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.dock.api.Ship
import fleet.dock.api.ShipId
import fleet.dock.api.ShipScope
import fleet.frontend.ui.root.WindowTestData
import fleet.ship.LocalFsd
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import elnovia.ui.loop.RenderLoop
import elnovia.windowManagement.api.WindowManager

/**
 * Body of the frontend render loop: keeps the test tree of the windows up to date and runs the
 * ship with the loop that draws it.
 */
internal class FrontendWithFrontendClosure3x5x2(
  private val testDataRegistry: ConcurrentHashMap<Long, WindowTestData>,
  private val localFsd: LocalFsd,
  private val shipParams: Any,
  private val shipScope: ShipScope,
  private val shipId: ShipId,
  private val frontendHostId: HostId,
  private val isRemote: Boolean,
  private val pluginsMode: PluginConfigResolutionMode,
  private val provideMarketplaceRepository: Boolean,
  private val recoverLayout: Boolean,
  private val performUntilStartupBarrierIsReleasedActivity: suspend CoroutineScope.() -> Unit,
  private val persistShip: Boolean,
  private val windowManager: WindowManager,
  private val body: suspend CoroutineScope.(Ship) -> Unit,
) : suspend (CoroutineScope) -> Any? {
  override suspend fun invoke(scope: CoroutineScope): Any? {
    // withRenderLoopAndFrameClock puts its loop into the context of this body.
    val renderLoop = requireNotNull(scope.coroutineContext[RenderLoop]) { "no RenderLoop on coroutine context" }
    return withTestTree(testDataRegistry) { testTreeStateFlow ->
      FrontendWithFrontendClosure3x5x2x1x1(
        localFsd,
        shipParams,
        shipScope,
        shipId,
        frontendHostId,
        isRemote,
        pluginsMode,
        provideMarketplaceRepository,
        recoverLayout,
        performUntilStartupBarrierIsReleasedActivity,
        persistShip,
        windowManager,
        body,
        renderLoop,
        testDataRegistry,
        testTreeStateFlow,
      ).invoke(this)
    }
  }
}
