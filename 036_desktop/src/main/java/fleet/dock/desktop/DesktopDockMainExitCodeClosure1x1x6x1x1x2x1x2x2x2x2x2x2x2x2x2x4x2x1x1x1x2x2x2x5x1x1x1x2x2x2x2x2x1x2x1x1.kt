/*
 * Starts the per-ship run of the desktop dock. It first launches machine-id work in the supervisor
 * scope, then holds that job open while withShipsRecovery runs with the command-line arguments,
 * run mode, pending files and protocol handler.
 */
package fleet.dock.desktop

import fleet.dock.api.DockExit
import fleet.dock.api.ShipScope
import fleet.dock.impl.RunMode
import fleet.util.async.use

import kotlin.reflect.KFunction

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x2x1x2x1x1(
  private val anonymizedMachineIdGenerator: KFunction<String>,
  private val regionUrlMapper: suspend (String) -> String,
  private val shipScope: ShipScope,
  private val dockVersion: String,
  private val args: Array<String>,
  private val normalizedArgs: Deferred<Array<String>>,
  private val runMode: RunMode,
  private val filesToOpenDeferred: CompletableDeferred<List<String>>,
  private val protocolHandler: Deferred<FleetProtocolHandlerDesktop>,
  private val shutdown: DockExit,
) : suspend (CoroutineScope, CoroutineScope) -> Unit {
  /**
   * The background job is launched before the ships run starts, and launch does not suspend, so it
   * proceeds alongside that run instead of delaying it.
   */
  override suspend fun invoke(scope: CoroutineScope, supervisor: CoroutineScope) {
    // Receives the generator, region URL mapper, ship scope and dock version. The resulting Job is
    // kept so that use can bound its lifetime.
    val anonymousMachineId = supervisor.launch(
      block = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x2x1x2x1x1x1(
        anonymizedMachineIdGenerator,
        regionUrlMapper,
        shipScope,
        dockVersion
      )
    )

    // The launched job stays tied to the ships run below.
    anonymousMachineId.use {
      // Both the raw args and their normalized Deferred form are passed on. The final closure gets
      // args, shipScope and shutdown, the same exit hook this class was given.
      withShipsRecovery(
        args,
        normalizedArgs,
        runMode,
        filesToOpenDeferred,
        protocolHandler,
        DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x2x1x2x1x1x2x1(args, shipScope, shutdown)
      )
    }
  }
}
