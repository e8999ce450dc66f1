/*
 * Starts a frontend for a ship as a suspendable function object: when invoked, it passes the ship
 * identity, host id, remote flag and local file-system daemon to a kernel change. It then enters a
 * local topology built from that daemon's RPC engine, launches a daemon-bound coroutine inside it,
 * and runs the workers while that launched job is held open by use.
 */
package fleet.ship.desktop

import fleet.api.HostId
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.dock.api.Ship
import fleet.dock.api.ShipId
import fleet.dock.api.ShipScope
import fleet.frontend.ui.root.WindowTestData
import fleet.kernel.change
import fleet.kernel.plugins.withWorkers
import fleet.ship.LocalFsd
import fleet.ship.withLocalTopology
import fleet.util.async.use

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import elnovia.ui.core.TestTree
import elnovia.ui.loop.RenderLoop
import elnovia.windowManagement.api.WindowManager

/**
 * Fields are only copied into the closure objects built in invoke, split between the change step
 * and the workers step.
 */
internal class FrontendWithFrontendClosure3x5x2x1x1(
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
  private val renderLoop: RenderLoop,
  private val testDataRegistry: ConcurrentHashMap<Long, WindowTestData>,
  private val testTreeStateFlow: MutableStateFlow<TestTree>,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    // Runs before the topology is entered, so the ship data it records comes first.
    change(
      FrontendWithFrontendClosure3x5x2x1x1x1(shipParams, shipScope, shipId, frontendHostId, localFsd, isRemote)
    )

    // Every argument comes from the same localFsd, so proxies, handlers, route and connection set
    // stay consistent.
    withLocalTopology(
      serviceProxy = localFsd.localRpcEngine.serviceProxy,
      invocationHandlerFactory = localFsd.localRpcEngine.invocationHandlerFactory,
      localFsdRoute = localFsd.localFsdRoute,
      activeConnections = localFsd.localRpcEngine.activeConnections,
    ) {
      // The launched job is wrapped by use so that it stays tied to the span of the workers call
      // below.
      launch(
        block = FrontendWithFrontendClosure3x5x2x1x1x2x1(localFsd)
      ).use {
        // Takes the plugin, layout, window, render and test-tree settings, together with the body
        // callback, so they all run under the topology and the launched job.
        withWorkers(
          FrontendWithFrontendClosure3x5x2x1x1x2x2x1(
            pluginsMode,
            provideMarketplaceRepository,
            recoverLayout,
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
  }
}
