/*
 * Runs a frontend session as a suspend function object. The constructor captures every setting,
 * and invoking it with a coroutine scope builds a keyed render function for the UI and a body
 * object for the ship-side work, then hands both to withRenderLoopAndFrameClock. One
 * testDataRegistry map, created per invocation, links the two halves. The UI side can reach it
 * only through a composition local added in test mode, while the body always receives it.
 */
package fleet.ship.desktop

import androidx.compose.runtime.ProvidedValue
import fleet.api.HostId
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.dock.api.SelectedThemeState
import fleet.dock.api.Ship
import fleet.dock.api.ShipId
import fleet.dock.api.ShipScope
import fleet.dock.connectors.Skeleton
import fleet.frontend.fus.FleetWorkspaceAnalytics
import fleet.frontend.ui.root.WindowTestData
import fleet.frontend.ui.root.localTestDataRegistry
import fleet.kernel.Transactor
import fleet.preferences.isFleetTestMode
import fleet.reporting.fus.api.FusApi
import fleet.ship.LocalFsd
import fleet.tracing.runtime.Span
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.json.JsonPrimitive
import elnovia.impl.Runtime
import elnovia.model.Theme
import elnovia.ui.loop.withRenderLoopAndFrameClock
import elnovia.windowManagement.api.WindowManager
import java.util.concurrent.ConcurrentHashMap

/**
 * Implementing suspend (CoroutineScope) -> Unit lets an instance be passed wherever such a lambda
 * is expected. The fields split into values for rendering, namely latencyReporter through kernel,
 * and values for the body, namely localFsd through body.
 */
internal class FrontendWithFrontendClosure3x5(
  private val latencyReporter: ((List<Span>) -> Unit)?,
  private val latencyStatsFlow: Flow<Pair<String, Double>>?,
  private val theme: Theme,
  private val analytics: FleetWorkspaceAnalytics,
  private val preferredRenderingApi: JsonPrimitive?,
  private val fusApi: FusApi,
  private val skeleton: Skeleton,
  private val selectedThemeState: SelectedThemeState,
  private val windowIdToReuse: Long?,
  private val compositionLocals: Set<ProvidedValue<*>>,
  private val mdc: Map<String, String>,
  private val kernel: Transactor,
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
) : suspend (CoroutineScope) -> Unit {
  /**
   * The scope parameter is not used to launch anything here. It is only captured as one more value
   * for the UI side and its key.
   */
  override suspend fun invoke(withQuitHandler: CoroutineScope) {
    // A new registry is made on each call, so separate invocations never share window test data.
    // ConcurrentHashMap permits concurrent reads and writes without external locking.
    val testDataRegistry = ConcurrentHashMap<Long, WindowTestData>()
    // Outside test mode this set is empty, so no extra composition local is provided to the UI.
    val testDataRegistryProvidedValue =
      if (isFleetTestMode()) setOf(localTestDataRegistry.provides(testDataRegistry))
      else emptySet()

    // the render function is keyed on all the values it captures
    val renderFunction = Runtime.closure(arrayOf<Any?>(latencyReporter, latencyStatsFlow, theme, analytics, preferredRenderingApi, fusApi, skeleton,
                                                       selectedThemeState, windowIdToReuse, withQuitHandler,
                                                       testDataRegistryProvidedValue, compositionLocals, mdc,
                                                       kernel),
                                         FrontendWithFrontendClosure3x5x1(latencyStatsFlow, theme, analytics, preferredRenderingApi, fusApi,
                                                                          skeleton, selectedThemeState, windowIdToReuse, withQuitHandler,
                                                                          testDataRegistryProvidedValue, compositionLocals, mdc, kernel,
                                                                          latencyReporter))

    // The body object gets the registry and every ship-related field. None of those fields is part
    // of the render key. invoke returns only after this suspending call completes.
    withRenderLoopAndFrameClock<Unit>(
      ui = renderFunction,
      body = FrontendWithFrontendClosure3x5x2(
        testDataRegistry,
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
      ),
    )
  }
}
