/*
 * Starts a local-workspace ship by parsing a command out of the transient ship parameters. On a
 * help request it quits the dock; otherwise it runs the ship body in a context that carries the
 * optional start reason, an appended coroutine name and a fresh startup barrier. The other
 * top-level functions support that path. One marks the shared workspace as initialized exactly
 * once, two wrap frontend kernel setup in tracing or transactor views, one records frontend
 * creation and load times, and one builds an HTTP transport factory for a deferred server address.
 */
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
import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.UserId
import fleet.common.fs.InitialSharedWorkspaceRootsInitializedEntity
import fleet.common.workspaceDbStorageKey
import fleet.dock.connectors.withCapturedLocalSettings
import fleet.frontend.core.frontendDbStorageKey
import fleet.frontend.workspace.openOrCreateFilesFromRequest
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.sharedRead
import fleet.kernel.withTransactorView
import fleet.kernel.rebase.initWorkspaceClock
import fleet.rpc.client.ClientId
import fleet.rpc.core.FleetTransportFactory
import fleet.rpc.core.Serialization
import fleet.tracing.spannedScope
import fleet.workspace.LocalWorkspace
import fleet.workspace.RealAddress
import kotlinx.coroutines.Deferred

/**
 * Launcher registered for the LocalWorkspaceParams ship type, whose serializer decodes those
 * params.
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
    // Parsing runs inside a tracing span, and the result is either a help request or a parsed
    // command.
    val command = span("parse LocalWorkspaceCommand",
                       block = LocalWorkspaceShipLauncherWithShipCommandParseResultClosure(transientShipParams))
    when (command) {
      is ParseResult.CommandHelp<*> -> {
        // The help path exits the dock with code 0 and returns without starting anything, so "ship
        // terminated" is never logged for it. The !! throws if no DockExit element is in the
        // coroutine context.
        coroutineContext[DockExit]!!.quit(0)
        return
      }
      is ParseResult.ParsedCommand<*> -> {
        // The cast assumes the parser always yields a LocalWorkspaceCommand, and any other type
        // throws ClassCastException.
        val parsedCommand = command.command as LocalWorkspaceCommand
        logger.info { "starting frontend with $shipParams" }
        val openReason = transientShipParams.startReason
        // The start-reason element is added only when the transient params carry one. The barrier
        // gets a new Job with no parent, so it is not tied to the caller's job.
        val context = (openReason?.let { DockContextElement(StartReason, it) } ?: EmptyCoroutineContext) +
                      coroutineContext.coroutineNameAppended("frontend $shipId") +
                      StartupBarrier(Job())
        withContext(context, LocalWorkspaceShipLauncherWithShipClosure3(shipBundle, coordinatesResolution, moduleLayerLoader, shipId,
                                                                        localFsd, parsedCommand, transientShipParams, shipParams, body))
      }
    }
    // This is reached only after the withContext block, and so the ship body, has returned.
    logger.debug("ship terminated")
  }
}

internal suspend fun initializeOpenLocalWorkspace(localWorkspaceParams: LocalWorkspaceParams?) {
  // A cheap check outside any transaction comes first. If no marker is found, the change re-checks
  // inside the transaction before creating one, so two callers racing past the first check still
  // create a single marker. The result is true only when a marker already existed.
  val alreadyInitialized = LocalWorkspaceInitializedEntity.singleOrNull() != null || spannedScope("await LocalWorkspaceInitializedEntity") {
    change {
      // Marks the local workspace as initialized and reports whether it already was
      sharedRead {
        val initialized = LocalWorkspaceInitializedEntity.singleOrNull() != null
        if (!initialized) {
          new(LocalWorkspaceInitializedEntity) {
            it[Durable.storageKeyAttr] = workspaceDbStorageKey
          }
        }
        initialized
      }
    }
  }

  // Only the caller that created the marker goes on to open files and mark the roots.
  if (alreadyInitialized) {
    return
  }
  // Files are opened or created from the request params, which may be null.
  openOrCreateFilesFromRequest(localWorkspaceParams)
  // The singleOrNull-or-new pattern keeps at most one roots-initialized marker, even if this code
  // runs again.
  change {
    shared {
      InitialSharedWorkspaceRootsInitializedEntity.singleOrNull()
      ?: new(InitialSharedWorkspaceRootsInitializedEntity) {
        it[Durable.storageKeyAttr] = workspaceDbStorageKey
      }
    }
  }
}

suspend fun withLocalFrontendKernel(
  shortCircuit: Boolean,
  localWorkspaceDeferred: Deferred<LocalWorkspace>,
  shipBundle: ShipBundle,
  serialization: Serialization,
  body: suspend CoroutineScope.() -> Unit,
) {
  spannedScope(
    "withFrontendKernelMaybeShortCircuit",
    body = LocalWorkspaceShipLauncherWithLocalFrontendKernelClosure2(shortCircuit, shipBundle, serialization, body, localWorkspaceDeferred),
  )
}

internal suspend fun withFrontendKernelView(shipBundle: ShipBundle, userId: UserId, serialization: Serialization, body: suspend CoroutineScope.() -> Unit) {
  // The require throws IllegalArgumentException unless the current change runs in part 1. The
  // workspace clock is initialized in that change before the transactor view opens.
  withCapturedLocalSettings {
    change {
      require(defaultPart == 1) {
        "withFrontendKernelView was launched not from within common kernel context"
      }
      initWorkspaceClock()
    }
    withTransactorView(
      4,
      3,
      body = LocalWorkspaceShipLauncherWithFrontendKernelViewClosure2x2(shipBundle, serialization, userId, body),
    )
  }
}

/**
 * The first call creates the entity with creation and last-loaded times equal. Later calls only
 * move the last-loaded time. For example, a call at 1000 sets both to 1000, and a later call at
 * 5000 sets only the last-loaded time to 5000.
 */
fun ChangeScope.frontendExists() {
  span("frontendExists") {
    val frontendDbEntity = FrontendExistEntity.singleOrNull()
    val now = System.currentTimeMillis()
    if (frontendDbEntity == null) {
      new(FrontendExistEntity) {
        it[FrontendExistEntity.CreationTimeAttr] = now
        it[FrontendExistEntity.LastLoadedTimeAttr] = now
        it[Durable.storageKeyAttr] = frontendDbStorageKey
      }
    }
    else {
      frontendDbEntity[FrontendExistEntity.LastLoadedTimeAttr] = now
    }
  }
}

/**
 * The deferred server address and the client id are wrapped together into a transport factory.
 */
internal fun workspaceServerHttpTransport(clientId: ClientId, server: Deferred<RealAddress>): FleetTransportFactory {
  return LocalWorkspaceShipLauncherWorkspaceServerHttpTransportClosure(server, clientId)
}
