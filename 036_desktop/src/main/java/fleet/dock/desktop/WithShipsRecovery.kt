/*
 * Chooses what the desktop app opens at startup and then runs a caller's body with a
 * ShipsRecovery. withShipsRecovery takes the ship scope, recent ships, local storage and HTTP
 * client from the coroutine context and follows exactly one start path, picked from the arguments
 * and the run mode. One of those paths, recoverShips, decodes the ship ids stored under
 * RUNNING_SHIPS and either relaunches the matching recent ships or shows the welcome screen. The
 * recovery handed to the body depends only on the run mode. Each helper needs those context
 * elements to be present.
 */
package fleet.dock.desktop

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.api.TransientShipParameters
import fleet.dock.api.getString
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.dock.connectors.PostInstall
import fleet.dock.connectors.PostInstallationType
import fleet.dock.connectors.SupervisorShipParams
import fleet.dock.connectors.WelcomeScreenParams
import fleet.dock.connectors.defaultShipDescriptor
import fleet.dock.connectors.empty
import fleet.dock.connectors.generateAppCdsClassListShipType
import fleet.dock.connectors.launchShip
import fleet.dock.connectors.launchWelcomeScreen
import fleet.dock.connectors.preUninstallShipType
import fleet.dock.connectors.processOpenLocalWorkspaceRequest
import fleet.dock.connectors.capturedLocalSettings
import fleet.dock.connectors.recoverShip
import fleet.dock.connectors.withPostInstall
import fleet.dock.connectors.withStartReason
import fleet.dock.impl.FleetProtocolHandler
import fleet.dock.impl.RunMode
import fleet.net.HttpClientApi
import fleet.tracing.spannedScope
import fleet.util.serialization.defaultJson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlin.coroutines.coroutineContext

internal object WithShipsRecovery {
  val logger: KLogger = KLoggers.logger(WithShipsRecovery::class)
}

/**
 * Read by recoverShips as a JSON list of ship id strings.
 */
internal val RUNNING_SHIPS: LocalStorageKey<String> = LocalStorageKey("running_ships", "0")

suspend fun withShipsRecovery(
    args: Array<String>,
    normalizedArgsDeferred: Deferred<Array<String>>,
    runMode: RunMode,
    filesToOpen: Deferred<List<String>>,
    protocolHandler: Deferred<FleetProtocolHandler>,
    body: suspend CoroutineScope.(ShipsRecovery) -> Unit,
): Unit = spannedScope("withShipsRecovery") {
    // Each of these elements must be on the context; a missing one makes the !! throw a
    // NullPointerException before any ship starts.
    val shipScope = coroutineContext[ShipScope]!!
    val recentShips = coroutineContext[RecentShips]!!
    val localStorage = coroutineContext[LocalStorage]!!
    val httpClient = coroutineContext[HttpClientApi]!!

    // Only the first matching branch runs, so order matters: "--noDefaultWorkspace" anywhere in
    // args beats every other case, including the run modes, and a protocol-handled first argument
    // beats them too.
    when {
        args.contains("--noDefaultWorkspace") -> {
            WithShipsRecovery.logger.info { "Starting without workspaces" }
        }
        // First argument is accepted by the protocol handler
        args.firstOrNull()?.let { protocolHandler.await().accepts(it) } == true -> {
            val handler = protocolHandler.await()
            val arg = normalizedArgsDeferred.await().first()
            val defaultShipDescriptor = coroutineContext.defaultShipDescriptor
            // Passed so the handler can fall back to restoring the previous ships; the handler
            // decides whether it is called.
            val emptyArgsFallback: suspend CoroutineScope.() -> Unit = { recoverShips() }
            handler.handle(arg, shipScope, recentShips, httpClient, defaultShipDescriptor, emptyArgsFallback)
        }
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
        // Reached only in the Default run mode with arguments that the protocol handler rejects;
        // all normalized arguments are opened together, marked as a console start.
        args.isNotEmpty() -> {
            val normalizedArgs = normalizedArgsDeferred.await()
            WithShipsRecovery.logger.info { "Trying to open paths from the program arguments: '${normalizedArgs.joinToString(" ")}'" }
            processOpenLocalWorkspaceRequest(
                shipScope = shipScope,
                recentShips = recentShips,
                params = LocalWorkspaceParams(args = normalizedArgs.toList()),
                transientShipParameters = empty(TransientShipParameters)
                    .withStartReason(LocalWorkspaceParams.ShipStartReason.Console),
                defaultShipDescriptor = coroutineContext.defaultShipDescriptor,
                emptyMap(),
            )
        }
        else -> {
            // Suspends until the deferred list of initially dropped files completes, and traces
            // the wait in its own span.
            val initialFilesToOpen = spannedScope("waiting for initial files to open") {
                filesToOpen.await()
            }
            // Files dropped at startup take precedence over restoring earlier ships; only an empty
            // list leads to recoverShips.
            if(initialFilesToOpen.isNotEmpty()) {
                WithShipsRecovery.logger.info { "Trying to open files from the initial DND: ${initialFilesToOpen.joinToString()}" }
                processOpenLocalWorkspaceRequest(
                    shipScope = shipScope,
                    recentShips = recentShips,
                    params = LocalWorkspaceParams(args = initialFilesToOpen),
                    transientShipParameters = empty(TransientShipParameters)
                        .withStartReason(LocalWorkspaceParams.ShipStartReason.DND),
                    defaultShipDescriptor = coroutineContext.defaultShipDescriptor,
                    emptyMap(),
                )
            } else {
                WithShipsRecovery.logger.info { "Initial files to open are empty, restoring previous state" }
                recoverShips()
            }
        }
    }

    // Only the Default mode gets a recovery that saves state. Because this when is used as an
    // expression and has no else, a new RunMode subtype needs its own case here.
    val recovery = when (runMode) {
        is RunMode.PostInstallation -> noShipsRecovery()
        RunMode.Default -> shipsRecoveryFor(shipScope, localStorage)
        RunMode.GenerateAppCdsClassList -> noShipsRecovery()
        RunMode.PreUninstallation -> noShipsRecovery()
    }
    // The function returns only after body and every coroutine it launches in this scope have
    // finished.
    coroutineScope {
        body(recovery)
    }
}

private suspend fun recoverShips(): Unit = spannedScope("recoverShips") {
    val localStorage = coroutineContext[LocalStorage]!!
    val shipScope = coroutineContext[ShipScope]!!
    val recentShips = coroutineContext[RecentShips]!!
    val defaultShipDescriptor = coroutineContext.defaultShipDescriptor
    // A missing key and content that fails to decode both give an empty list; the failure is
    // logged with the raw stored text.
    val recoveredShips = localStorage.getString(RUNNING_SHIPS)?.let { content ->
        runCatching {
            defaultJson.decodeFromString(ListSerializer(String.serializer()), content)
        }.onSuccess {
            WithShipsRecovery.logger.info { "Deserialized ships from localStorage: $it" }
        }.onFailure {
            WithShipsRecovery.logger.warn { "Failed to deserialize running ships from [$content]" }
        }.getOrNull() ?: emptyList()
    } ?: emptyList()
    // Turned into a set because it is only used for membership checks below.
    val runningShips = recoveredShips.toSet()

    // Keeps recent ships whose id was stored as running, leaving out supervisor ships; stored ids
    // with no entry in recent ships are dropped.
    val ships = recentShips.state.value
        .filter { (shipId, info) -> shipId.id in runningShips && info.shipType != SupervisorShipParams.type }

    val restoreWorkspaces = restoreWorkspaceOnStartupSetting()
    WithShipsRecovery.logger.info { "restoreWorkspaceOnStartupSetting = $restoreWorkspaces" }
    // The welcome screen opens when nothing matched or when the user turned restoring off; both
    // cases use the New start reason.
    if (ships.isEmpty() || !restoreWorkspaces) {
        WithShipsRecovery.logger.info { "Starting without ship recovery" }
        launchWelcomeScreen(shipScope, defaultShipDescriptor, WelcomeScreenParams(
            reopenReason = LocalWorkspaceParams.ShipStartReason.New,
        ))
    } else {
        WithShipsRecovery.logger.info { "Recovering ships $ships" }
        // Ships are recovered one after another, each in its own span, since each recoverShip call
        // is awaited before the next.
        ships.forEach { (shipId, shipInfo) ->
            spannedScope("recover ship") {
                recoverShip(shipScope, shipId, shipInfo, defaultShipDescriptor)
            }
        }
    }
}

/**
 * Any absent, non-primitive or non-boolean value counts as true: a stored false gives false, while
 * a stored string such as "no" has no boolean value and gives true.
 */
private suspend fun restoreWorkspaceOnStartupSetting(): Boolean =
    (readLocalSetting("restoreWorkspacesOnStartup") as? JsonPrimitive)?.booleanOrNull ?: true

/**
 * Starts a PostInstall ship with Unit parameters; the installation type travels only in the
 * transient parameters.
 */
private suspend fun launchPostInstallShip(shipScope: ShipScope, postInstallationType: PostInstallationType) {
    launchShip(shipScope, coroutineContext.defaultShipDescriptor, PostInstall.type, Unit.serializer(), Unit,
        empty(TransientShipParameters).withPostInstall(PostInstall(postInstallationType)))
}

/**
 * Same pattern as the post-install launch, but with empty transient parameters.
 */
private suspend fun launchGenerateAppCdsClassListShip(shipScope: ShipScope) {
    launchShip(shipScope, coroutineContext.defaultShipDescriptor, generateAppCdsClassListShipType, Unit.serializer(), Unit,
        empty(TransientShipParameters))
}

/**
 * Same pattern again, with the pre-uninstall ship type and empty transient parameters.
 */
private suspend fun launchPreUninstallShip(shipScope: ShipScope) {
    launchShip(shipScope, coroutineContext.defaultShipDescriptor, preUninstallShipType, Unit.serializer(), Unit,
        empty(TransientShipParameters))
}

/** A recovery that saves nothing, for runs that are not the user's (installers, class list generation). */
internal fun noShipsRecovery(): ShipsRecovery = object : ShipsRecovery {
  // Does nothing, so these run modes leave whatever is stored under RUNNING_SHIPS unchanged.
  override fun saveState() {}
}

/** A recovery that saves the ids of the running ships of [shipScope] in [localStorage]. */
internal fun shipsRecoveryFor(shipScope: ShipScope, localStorage: LocalStorage): ShipsRecovery =
  WithShipsRecoveryWithShipsRecoveryRecoveryClosure2x2(shipScope, localStorage)

/**
 * The value of the local setting [key] from the settings captured on the coroutine context, read as
 * JSON (a value that is no JSON counts as a string); null when the setting or the settings are absent.
 */
internal suspend fun readLocalSetting(key: String): JsonElement? =
  capturedLocalSettings()?.get(key)?.let { value ->
    runCatching { Json.parseToJsonElement(value) }.getOrElse { JsonPrimitive(value) }
  }
