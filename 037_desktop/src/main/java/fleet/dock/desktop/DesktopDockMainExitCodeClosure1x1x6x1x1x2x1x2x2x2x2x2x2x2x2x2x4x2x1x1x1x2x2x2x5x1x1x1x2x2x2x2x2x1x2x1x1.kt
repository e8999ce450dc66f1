/*
 * Implements a suspend (CoroutineScope, CoroutineScope) -> Unit callback with two steps. It starts
 * a background coroutine on the second scope that gets the machine id generator, region mapper,
 * ship scope and dock version. It then runs withShipsRecovery inside the use block attached to the
 * returned job. Constructor values are only forwarded, split between the background job and the
 * recovery call.
 */
package fleet.dock.desktop

import fleet.dock.api.DockExit
import fleet.dock.api.ShipScope
import fleet.dock.impl.FleetProduct
import fleet.dock.impl.FleetProtocolHandlerImpl
import fleet.dock.impl.RunMode
import fleet.util.async.use
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch
import kotlin.reflect.KFunction

// Keeps the machine id job running on the supervisor while the ships are started with recovery.
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x2x1x2x1x1(
  private val anonymizedMachineIdGenerator: KFunction<String>,
  private val regionUrlMapper: suspend (String) -> String,
  private val shipScope: ShipScope,
  private val dockVersion: String,
  private val args: Array<String>,
  private val normalizedArgs: Deferred<Array<String>>,
  private val runMode: RunMode,
  private val workspaceOnly: Boolean,
  private val filesToOpenDeferred: CompletableDeferred<List<String>>,
  private val protocolHandler: Deferred<FleetProtocolHandlerImpl>,
  private val shutdown: DockExit,
) : suspend (CoroutineScope, CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, supervisor: CoroutineScope) {
    // launch returns without waiting for the block, so the machine id work runs alongside the
    // recovery call rather than before it.
    supervisor.launch(block = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x2x1x2x1x1x1(
      anonymizedMachineIdGenerator = anonymizedMachineIdGenerator,
      regionUrlMapper = regionUrlMapper,
      shipScope = shipScope,
      dockVersion = dockVersion
    )).use {
      // FleetProduct.fromSystemProperties() is read again on every invoke. args is passed both raw
      // and as the normalizedArgs deferred. The last argument bundles args, shipScope and shutdown
      // into one handler object.
      withShipsRecovery(args, normalizedArgs, runMode, workspaceOnly, FleetProduct.fromSystemProperties(), filesToOpenDeferred, protocolHandler, DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x2x1x2x1x1x2x1(args, shipScope, shutdown))
    }
  }
}
