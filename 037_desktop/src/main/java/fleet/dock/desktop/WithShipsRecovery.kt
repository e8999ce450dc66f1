/*
 * Decides what the dock starts with at launch: a protocol link, a ship for a special run mode, a
 * workspace server, paths from the arguments, dropped files, or the ships left running in the
 * previous session. withShipsRecovery reads the ship scope, recent ships, local storage and HTTP
 * client from the coroutine context and runs the first matching branch of a when. It then picks a
 * ShipsRecovery object by run mode and hands it to the caller's body inside a nested
 * coroutineScope. recoverShips matches the ship ids stored under RUNNING_SHIPS against the recent
 * ships and relaunches them, or opens the welcome screen instead. The private launch helpers each
 * start one ship of a fixed type with the default descriptor.
 */
package fleet.dock.desktop

import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.api.TransientShipParameters
import fleet.dock.api.getString
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.dock.connectors.PostInstall
import fleet.dock.connectors.PostInstallationType
import fleet.dock.connectors.preUninstallShipType
import fleet.dock.connectors.SupervisorShipParams
import fleet.dock.connectors.WelcomeScreenParams
import fleet.dock.connectors.WorkspaceServerParams
import fleet.dock.connectors.empty
import fleet.dock.connectors.generateAppCdsClassListShipType
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.dock.connectors.launchShip
import fleet.dock.connectors.launchWelcomeScreen
import fleet.dock.connectors.processOpenLocalWorkspaceRequest
import fleet.dock.connectors.withArgs
import fleet.dock.connectors.withPostInstall
import fleet.dock.connectors.withStartReason
import fleet.dock.impl.FleetProduct
import fleet.dock.impl.FleetProtocolHandler
import fleet.dock.impl.RunMode
import fleet.net.HttpClientApi
import fleet.tracing.spannedScope
import fleet.util.serialization.defaultJson
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlin.coroutines.coroutineContext

/**
 * recoverShips reads the stored value under this key as a JSON array of ship id strings.
 */
internal val RUNNING_SHIPS = LocalStorageKey("running_ships", "0")

internal suspend fun recoverShips(currentArgs: List<String>) {
  spannedScope("recoverShips") {
    // These lookups require the elements to be in the coroutine context; the !! throws
    // NullPointerException when one is absent.
    val localStorage = coroutineContext[LocalStorage]!!
    val shipScope = coroutineContext[ShipScope]!!
    val recentShips = coroutineContext[RecentShips]!!
    val defaultShipDescriptor = coroutineContext.getDefaultShipDescriptor()
    // A missing key and unparsable JSON both give an empty set, so startup goes on to the welcome
    // screen. For example, ["a","b"] becomes {"a","b"}.
    val runningShips = localStorage.getString(RUNNING_SHIPS).let { runningShipsString ->
      if (runningShipsString != null) {
        // runCatching turns any decoding exception into a failed Result, so bad stored data is
        // logged instead of aborting startup.
        val shipDataResult = runCatching {
          defaultJson.decodeFromString(ListSerializer(String.serializer()), runningShipsString)
        }
        shipDataResult.onSuccess { shipData ->
          WithShipsRecovery.logger.info { "Deserialized ships from localStorage: $shipData" }
        }
        shipDataResult.onFailure {
          WithShipsRecovery.logger.warn { "Failed to deserialize running ships from [$runningShipsString]" }
        }
        shipDataResult.getOrNull() ?: emptyList()
      } else {
        emptyList()
      }
    }.toSet()

    // Keeps only recent-ship entries whose id was stored as running, and leaves out supervisor
    // ships. Stored ids with no recent entry are dropped. For example, stored {"a","c"} with
    // recent ships a and b keeps only a.
    val shipsToRecover = recentShips.state.value.filter { (shipId, shipInfo) ->
      shipId.id in runningShips &&
      shipInfo.shipType != SupervisorShipParams.type
    }

    WithShipsRecovery.logger.info { "restoreWorkspaceOnStartupSetting = ${restoreWorkspaceOnStartupSetting()}" }

    // Recovery needs at least one matching ship and the setting enabled; either one failing leads
    // to the welcome screen.
    if (shipsToRecover.isNotEmpty() && restoreWorkspaceOnStartupSetting()) {
      WithShipsRecovery.logger.info { "Recovering ships $shipsToRecover" }

      // Each ship is recovered in its own tracing span, one after another, in the iteration order
      // of the filtered entries.
      shipsToRecover.forEach { (shipId, shipInfo) ->
        spannedScope("recover ship", body = WithShipsRecoveryRecoverShipsClosure2x4x1(shipScope, shipId, shipInfo, currentArgs, defaultShipDescriptor))
      }
    }
    else {
      WithShipsRecovery.logger.info { "Starting without ship recovery" }
      val params = WelcomeScreenParams(startReason = LocalWorkspaceParams.ShipStartReason.New)
      // The welcome screen opens with start reason New and the default ship descriptor.
      launchWelcomeScreen(shipScope, defaultShipDescriptor, params)
    }
  }
}

// Defaults to true when the setting is missing or not a boolean
private suspend fun restoreWorkspaceOnStartupSetting(): Boolean {
  return (readLocalSetting("restoreWorkspacesOnStartup") as? JsonPrimitive)?.booleanOrNull ?: true
}

suspend fun withShipsRecovery(
  args: Array<String>,
  normalizedArgsDeferred: Deferred<Array<String>>,
  runMode: RunMode,
  workspaceOnly: Boolean,
  fleetProduct: FleetProduct,
  filesToOpen: Deferred<List<String>>,
  protocolHandler: Deferred<FleetProtocolHandler>,
  body: suspend CoroutineScope.(ShipsRecovery) -> Unit,
) = spannedScope("withShipsRecovery") {
  // Like recoverShips, this requires these context elements and throws NullPointerException when
  // one is missing.
  val shipScope = coroutineContext[ShipScope]!!
  val recentShips = coroutineContext[RecentShips]!!
  val localStorage = coroutineContext[LocalStorage]!!
  val httpClient = coroutineContext[HttpClientApi]!!

  // The banner is printed to standard output only for the AIR product.
  if(fleetProduct == FleetProduct.AIR)
    println( """     ______ _            _     _              _____  _____
    |  ____| |          | |   | |       /\   |_   _|  __ \
    | |__  | | ___  __ _| | __| |      /  \    | | | |__) |
    |  __| | |/ _ \/ _` | |/ /| |     / /\ \   | | |  _  /
    | |    | |  __/ (_| |   < | |____/ ____ \ _| |_| | \ \
    |_|    |_|\___|\__,_|_|\_\|______/_/    \_\_____|_|  \_\"""
    )
  
  val firstArg = args.firstOrNull()

  // Branch order matters: --noDefaultWorkspace anywhere in args wins over everything, including
  // the special run modes. A protocol link comes next and beats run mode and workspaceOnly. A
  // branch further down runs only when every earlier one fails.
  when {
    args.contains("--noDefaultWorkspace") -> WithShipsRecovery.logger.info { "Starting without workspaces" }
    // The protocol handler is awaited only when there is a first argument. The raw first argument
    // is tested, but the handler receives the first normalized argument.
    firstArg != null && protocolHandler.await().accepts(firstArg) -> {
      protocolHandler.await().handle(
        uri = normalizedArgsDeferred.await().first(),
        shipScope = shipScope,
        recentShips = recentShips,
        httpClient = httpClient,
        defaultShipDescriptor = coroutineContext.getDefaultShipDescriptor(),
        openProgramArgs = WithShipsRecoveryWithShipsRecoveryClosure2x3(args)
      )
    }
    // The three run-mode branches launch a single dedicated ship and skip recovery.
    runMode is RunMode.PostInstallation -> {
      WithShipsRecovery.logger.info { "Starting post installation" }
      launchPostInstallShip(shipScope, runMode.type)
    }
    runMode is RunMode.GenerateAppCdsClassList -> {
      WithShipsRecovery.logger.info { "Starting AppCDS class list generation" }
      launchGenerateAppCdsClassListShip(shipScope)
    }
    runMode is RunMode.PreUninstallation -> {
      WithShipsRecovery.logger.info { "Starting pre uninstallation" }
      launchPreUninstallShip(shipScope)
    }
    workspaceOnly -> {
      // Normalized arguments are awaited only by the branches that use them.
      val normalizedArgs = normalizedArgsDeferred.await()
      launchWorkspaceServerShip(shipScope, normalizedArgs)
    }
    // Any other arguments are opened as local workspace paths with start reason Console and no
    // extension configurations.
    args.isNotEmpty() -> {
      val normalizedArgs = normalizedArgsDeferred.await()
      WithShipsRecovery.logger.info { "Trying to open paths from the program arguments: '${normalizedArgs.joinToString(" ")}'" }

      processOpenLocalWorkspaceRequest(
        shipScope = shipScope,
        recentShips = recentShips,
        params = LocalWorkspaceParams(paths = normalizedArgs.toList()),
        transientShipParameters = TransientShipParameters.empty().withStartReason(LocalWorkspaceParams.ShipStartReason.Console),
        defaultShipDescriptor = coroutineContext.getDefaultShipDescriptor(),
        extensionConfigurations = emptyMap()
      )
    }
    else -> {
      // Waits for the initial files inside a named span; this is the only branch that waits on
      // filesToOpen.
      val filesToOpenInWorkspace = spannedScope("waiting for initial files to open",
        body = WithShipsRecoveryWithShipsRecoveryInitialFilesToOpenClosure2x1(filesToOpen))

      if (filesToOpenInWorkspace.isNotEmpty()) {
        WithShipsRecovery.logger.info { "Trying to open files from the initial DND: ${filesToOpenInWorkspace.joinToString()}" }
        // args is always empty here, because the earlier branch takes any non-empty args, so
        // withArgs receives an empty list.
        processOpenLocalWorkspaceRequest(
          shipScope = shipScope,
          recentShips = recentShips,
          params = LocalWorkspaceParams(paths = filesToOpenInWorkspace),
          transientShipParameters = TransientShipParameters.empty().withStartReason(LocalWorkspaceParams.ShipStartReason.DND)
            .withArgs(args.toList()),
          defaultShipDescriptor = coroutineContext.getDefaultShipDescriptor(),
          extensionConfigurations = emptyMap()
        )
      } else {
        WithShipsRecovery.logger.info { "Initial files to open are empty, restoring previous state" }
        // Previous-session ships are restored only when there are no arguments and no dropped
        // files.
        recoverShips(args.toList())
      }
    }
  }

  // Runs after the chosen branch has finished. The special run modes get a recovery object built
  // without state, and Default gets one built from shipScope and localStorage. The when covers
  // every run mode without an else.
  val shipsRecoveryInstance = when (runMode) {
    is RunMode.PostInstallation, RunMode.GenerateAppCdsClassList, RunMode.PreUninstallation -> WithShipsRecoveryWithShipsRecoveryRecoveryClosure2x1()
    RunMode.Default -> WithShipsRecoveryWithShipsRecoveryRecoveryClosure2x2(shipScope, localStorage)
  }

  // coroutineScope returns only when every child started inside it completes, so withShipsRecovery
  // lasts as long as the body.
  coroutineScope(WithShipsRecoveryWithShipsRecoveryClosure2x10(body, shipsRecoveryInstance))
}

/**
 * The ship takes Unit as its arguments; the post-installation type travels in the transient
 * parameters.
 */
private suspend fun launchPostInstallShip(shipScope: ShipScope, postInstallationType: PostInstallationType) {
  shipScope.launchShip(
    shipDescriptor = coroutineContext.getDefaultShipDescriptor(),
    shipType = PostInstall.type,
    serializer = Unit.serializer(),
    args = Unit,
    transientShipParameters = TransientShipParameters.empty().withPostInstall(PostInstall(postInstallationType)),
  )
}

private suspend fun launchGenerateAppCdsClassListShip(shipScope: ShipScope) {
  shipScope.launchShip(
    shipDescriptor = coroutineContext.getDefaultShipDescriptor(),
    shipType = generateAppCdsClassListShipType,
    serializer = Unit.serializer(),
    args = Unit,
    transientShipParameters = TransientShipParameters.empty(),
  )
}

private suspend fun launchPreUninstallShip(shipScope: ShipScope) {
  shipScope.launchShip(
    shipDescriptor = coroutineContext.getDefaultShipDescriptor(),
    shipType = preUninstallShipType,
    serializer = Unit.serializer(),
    args = Unit,
    transientShipParameters = TransientShipParameters.empty(),
  )
}

/**
 * The workspace server ship receives the normalized arguments as its workspace paths.
 */
private suspend fun launchWorkspaceServerShip(shipScope: ShipScope, args: Array<String>) {
  shipScope.launchShip(
    shipDescriptor = coroutineContext.getDefaultShipDescriptor(),
    shipType = WorkspaceServerParams.type,
    serializer = WorkspaceServerParams.serializer(),
    args = WorkspaceServerParams.WorkspaceArgs(
      paths = args.toList(),
    ),
    transientShipParameters = TransientShipParameters.empty(),
  )
}
