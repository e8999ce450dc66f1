package fleet.ship.desktop

import fleet.bundles.CoordinatesResolution
import fleet.codecache.ModuleLayerLoader
import fleet.dock.api.DockContextElement
import fleet.dock.api.DockExit
import fleet.dock.api.Ship
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipId
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.dock.connectors.StartReason
import fleet.dock.connectors.startReason
import fleet.kernel.StartupBarrier
import fleet.ship.LocalFsd
import fleet.ship.TypedShipLauncher
import fleet.tracing.span
import fleet.util.async.coroutineNameAppended
import fleet.util.logging.KLoggers
import fleet.workspace.cli.ParseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext

/**
 * Launches a frontend ship for a local workspace; parses the command from the transient params
 * before starting anything.
 */
class LocalWorkspaceShipLauncher : TypedShipLauncher<LocalWorkspaceParams> {

  companion object {
    val logger = KLoggers.logger(LocalWorkspaceShipLauncher::class)
  }

  override val shipType = LocalWorkspaceParams.type
  override val serializer = LocalWorkspaceParams.serializer()

  override suspend fun withShip(shipParams: LocalWorkspaceParams,
                                transientShipParams: Map<String, Any?>,
                                shipId: ShipId,
                                localFsd: LocalFsd,
                                coordinatesResolution: CoordinatesResolution,
                                moduleLayerLoader: ModuleLayerLoader,
                                shipBundle: ShipBundle,
                                body: suspend CoroutineScope.(Ship) -> Unit) {
    val command = span("parse LocalWorkspaceCommand",
                       block = LocalWorkspaceShipLauncherWithShipCommandParseResultClosure(transientShipParams))
    // A help request never starts the ship: the dock is told to quit with code 0 and the body is
    // not run.
    when (command) {
      is ParseResult.CommandHelp<*> -> {
        // Throws if the context carries no DockExit element.
        coroutineContext[DockExit]!!.quit(0)
        return
      }
      is ParseResult.ParsedCommand<*> -> {
        // Unchecked cast; any other command type here throws ClassCastException.
        val parsedCommand = command.command as LocalWorkspaceCommand
        logger.info { "starting frontend with $shipParams" }
        val openReason = transientShipParams.startReason
        // Start reason, an appended coroutine name and a fresh startup barrier are installed for
        // everything run inside the ship.
        val context = (openReason?.let { DockContextElement(StartReason, it) } ?: EmptyCoroutineContext) +
                      coroutineContext.coroutineNameAppended("frontend $shipId") +
                      StartupBarrier(Job())
        withContext(context, LocalWorkspaceShipLauncherWithShipClosure3(shipBundle, coordinatesResolution, moduleLayerLoader, shipId,
                                                                        localFsd, parsedCommand, transientShipParams, shipParams, body))
      }
    }
    // Reached after the body returns, but not on the help path, which returns early.
    logger.debug("ship terminated")
  }
}
