/*
 * Drives a remote host over SSH for the frontend: it detects the host's platform, finds or creates
 * a cache directory, checks for a launcher and uploads it, asks the remote dock which ships run,
 * launches or stops ships, and tunnels a local port to a ship's remote port. Remote work goes
 * through sessions of a FleetSshConnection, and most calls are wrapped in retry. Commands are
 * assembled per OS: quotePathArgument quotes paths and buildCommand wraps Windows commands in cmd
 * /S /C. Output that has to be parsed is printed between FLEET_ECHO_START and FLEET_ECHO_END, so
 * extractEchoResult can take the value out of any surrounding shell output. The platform and
 * remote launcher path produced by the early steps are inputs to all the later dock and ship
 * commands.
 */
package fleet.ssh.frontend

import fleet.api.Os
import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.api.WorkspaceId
import fleet.api.exitCode
import fleet.api.isWindows
import fleet.codecache.CodeCache
import fleet.codecache.CodeCachePath
import fleet.common.SimpleProgressProvider
import fleet.common.fus.eventLogGroup
import fleet.common.withProgress
import fleet.dock.api.DockPaths
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.dock.connectors.DockPathKeys
import fleet.dock.connectors.FsdServerParams
import fleet.dock.connectors.ShipAvailability
import fleet.dock.connectors.ShipPluginDescriptorSerializer
import fleet.dock.connectors.appCachesPath
import fleet.dock.connectors.defaultShipDescriptor
import fleet.dock.connectors.fus.FusApiKind
import fleet.dock.connectors.isExpired
import fleet.dock.connectors.requiredDockApiVersion
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.lastFocusedWindowOrNull
import fleet.frontend.layout.showAlertDialog
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.Query
import fleet.kernel.waitForNotNull
import fleet.net.HttpClientApi
import fleet.preferences.FleetFromSourcesPaths
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.ssh.frontend.mina.retry
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.api.SupervisorKey
import fleet.supervisor.api.shipHostSupervisor
import fleet.supervisor.api.util.connectToWorkspace
import fleet.supervisor.api.util.getLauncherStartArguments
import fleet.supervisor.api.util.getLauncherStopArguments
import fleet.supervisor.api.util.processLauncherOutput
import fleet.api.lines
import fleet.ssh.frontend.mina.awaitSessionClose
import fleet.ssh.frontend.mina.withLocalPortForwarding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.consumeAsFlow
import fleet.util.NetUtils
import fleet.util.async.DelayStrategy
import fleet.util.async.awaitResult
import fleet.util.async.catching
import fleet.util.async.firstNotNull
import fleet.util.async.use
import fleet.util.logging.KLogger
import fleet.util.logging.logger
import fleet.util.serialization.defaultJson

import java.nio.file.Path

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType

import org.apache.sshd.client.session.ClientSession

/**
 * Created lazily on first use and shared by the whole package, under the SshHostSupervisor logger
 * category.
 */
internal val logger: KLogger by lazy { logger<SshHostSupervisor>() }

/**
 * Sixty seconds. killRemoteDock uses it as the limit on total waiting and as the largest single
 * backoff delay, and shows it in progress text.
 */
private const val SHUTDOWN_TIMEOUT_MS = 60 * 1000L

/**
 * Key that findSuitableKnownHost uses to select the ship hosts that belong to this supervisor.
 */
val SshSupervisorKey = sshSupervisorKey

/**
 * The two markers are split on literally, so a value that itself contains either marker text would
 * be cut short.
 */
private const val FLEET_ECHO_START = "FLEET_ECHO_START"

private const val FLEET_ECHO_END = "FLEET_ECHO_END"

/**
 * Registers an SshHostSupervisor bound to pluginScope as a ship host supervisor, and registers the
 * SSH usage event group under the Main API kind.
 */
fun ContributionScope.registerConnector(pluginScope: PluginScope) {
  shipHostSupervisor(SshHostSupervisor(pluginScope))
  eventLogGroup(SshReports::sshEventGroup, FusApiKind.Main)
}

/**
 * Returns the first known SSH host whose hostname is equal to the given one. Port, username and
 * identity file only have to match when they are given; a null port or a blank username or
 * identity file matches anything. For example, given host "h" with user "bob" and no port, a
 * stored "h" on port 2222 with user "bob" matches. Returns null when no host matches.
 */
fun findSuitableKnownHost(givenParams: SshHostParams): ShipHostEntity? {
  return ShipHostEntity.bySupervisorKey(SshSupervisorKey)
    .map { it to it.hostParams.get(SshHostParams.serializer()) }
    .firstOrNull { (_, hostParams) ->
      hostParams.hostname == givenParams.hostname &&
      (givenParams.port == null || hostParams.port == givenParams.port) &&
      (givenParams.username.isNullOrBlank() || hostParams.username == givenParams.username) &&
      (givenParams.identityFile.isNullOrBlank() || hostParams.identityFile == givenParams.identityFile)
    }
    ?.first
}

/**
 * Roots are ordered with the bundled cache first, which is read-only, and then the writable cache.
 * A root is dropped when its path is not set, and without DockPaths the list is empty. The lambda
 * reads the client from httpClientApi each time CodeCache invokes it.
 */
internal suspend fun resolveCodeCache(): CodeCache {
  val dockPaths = currentCoroutineContext()[DockPaths]
  val bundledCodeCachePath: Path? = dockPaths?.getPath(DockPathKeys.bundledCodeCachePath)
  val optionalCachePath = dockPaths?.getPath(DockPathKeys.codeCachePath)
  val codeCachePaths = listOfNotNull(
    bundledCodeCachePath?.let { CodeCachePath(bundledCodeCachePath, writable = false) },
    optionalCachePath?.let { CodeCachePath(optionalCachePath, writable = true) }
  )
  // Fails here, before any CodeCache is built, when the coroutine context lacks an HttpClientApi.
  val httpClientApi = currentCoroutineContext()[HttpClientApi]
    ?: throw IllegalArgumentException("must have an HttpClientApi in coroutine context")
  return CodeCache(
    roots = codeCachePaths,
    httpClient = {
      httpClientApi.httpClient()
    }
  )
}

/**
 * Executes a command on the remote SSH server to detect the platform (OS and architecture)
 * and returns the detected [Platform].
 */
internal suspend fun FleetSshConnection.requestSshServerPlatform(): Platform =
  retry { session ->
    val platform = withProgress("Requesting remote host's os",
                                body = SshSupervisorRequestSshServerPlatformPlatformClosure2x1(this@requestSshServerPlatform, session))
    logger.info { "Remote machine platform detected: $platform" }
    platform
  }

/**
 * Finds uname output by echoing each substitution form in turn. The forms are $() and backticks,
 * each with a bare, /bin and /usr/bin path. Output is accepted only when it is non-blank and does
 * not contain "uname". A shell that did not substitute echoes the literal text back, for example
 * "$(uname -s -m)", so that output is rejected. A typical accepted value is "Linux x86_64".
 */
internal suspend fun FleetSshConnection.executeUnameEchoCommand(session: ClientSession, withLogging: Boolean = true): String {
  // Candidates are tried in order; the first one whose output was substituted by the shell wins.
  val unameCommandCandidates = sequenceOf(
      "$(uname -s -m)", "`uname -s -m`",
      "$(/bin/uname -s -m)", "`/bin/uname -s -m`",
      "$(/usr/bin/uname -s -m)", "`/usr/bin/uname -s -m`",
  )

  // Records every attempt, including successes whose output was rejected; these records are used
  // only to build the failure message.
  val allResults = mutableListOf<Result<String?>>()
  val out = unameCommandCandidates
    .firstNotNullOfOrNull { command ->
      catching {
        // catching stops one failing candidate from ending the search. The sequence is lazy, so no
        // candidates run after the first accepted one.
        executeEchoCommand(session, echoCommand(command), withLogging).takeIf { it.isNotBlank() && !it.contains("uname") }
      }.also { allResults.add(it) }.getOrNull()
    }

  if (out != null)
    return out

  // With logging on, the error joins the output log of each UnexpectedProcessResultException and
  // the message of any other exception. Attempts whose output was merely rejected add nothing.
  if (withLogging)
    throw UnexpectedProcessResultException("Unexpected remote host command output.", allResults.mapNotNull { result ->
      val exception = result.exceptionOrNull()
      if (exception is UnexpectedProcessResultException) exception.outputLog else exception?.message
    }.joinToString("\n"))

  // With logging off, only the exception messages are included.
  throw IllegalStateException("No remote command candidate succeeded. Results: ${allResults.mapNotNull { it.exceptionOrNull()?.message }.joinToString("\n")}")
}

/**
 * Checks if the launcher exists on the remote SSH server.
 */
internal suspend fun FleetSshConnection.launcherExists(
  platform: Platform,
  launcherRemotePathString: String
): Boolean =
  retry { session ->
    val quotedPath = platform.quotePathArgument(launcherRemotePathString)

    // On Windows a single cmd "if exist" check decides. Any exception is logged and counts as "not
    // there".
    if (platform.os.isWindows()) {
      catching {
        windowsLauncherExists(this@launcherExists, session, quotedPath, launcherRemotePathString)
      }.onFailure { exception ->
        logger.warn(exception) { "Exception while checking for $launcherRemotePathString existence" }
      }.getOrDefault(false)
    } else {
      // test -x needs the execute bit, so a launcher that was uploaded but not made executable
      // counts as missing here.
      val launcherExistsCommandCandidates = sequenceOf(
        "$(test -x $quotedPath && echo exist)", "`test -x $quotedPath && echo exist`"
      )

      // true as soon as one candidate echoes "exist". A candidate that throws is logged and counts
      // as a miss, and the next form is tried.
      launcherExistsCommandCandidates
        .any { launcherExistsCommandCandidate ->
          catching {
            checkLauncherCandidate(this@launcherExists, session, launcherExistsCommandCandidate)
          }.onFailure { exception ->
            logger.warn(exception) { "Exception while checking for $launcherRemotePathString existence with command $launcherExistsCommandCandidate" }
          }.getOrNull() != null
        }
    }
  }

/**
 * Starts reading stdout with async before awaiting the exit status. exitCode is null when the exit
 * status could not be obtained. A framed echo result is returned even with a non-zero or unknown
 * exit code; that case only logs a warning.
 */
internal suspend fun FleetSshConnection.executeEchoCommand(session: ClientSession, rawCommand: String, withLogging: Boolean = true): String {
  return execNonInteractiveCommand(session, rawCommand, withLogging) { command ->
    val stdout = async(block = SshSupervisorExecuteEchoCommandStdoutClosure2x1(command))
    val exitCode = command.exitStatus.awaitResult().getOrNull()?.exitCode
    val echoResult = stdout.await().extractEchoResult()
    if (echoResult != null) {
      if (exitCode != 0) {
        logger.warn { "Echo result was returned, but exit code was $exitCode" }
      }
      return@execNonInteractiveCommand echoResult
    } else {
      // With no markers in the output, the error carries the full command log when logging is on.
      // Otherwise it carries the raw stdout, or "<empty_response>" if that was blank, plus the
      // exit code.
      if (withLogging) {
        val log = command.collectLog()
        throw UnexpectedProcessResultException("Unexpected remote host command output.", log)
      } else {
        val rawOut = stdout.await().ifBlank { "<empty_response>" }
        throw IllegalStateException("Unexpected remote host command output: $rawOut (Exit code: $exitCode)")
      }
    }
  }
}

/**
 * Example: echoCommand("$(uname -s -m)") gives "echo FLEET_ECHO_START $(uname -s -m)
 * FLEET_ECHO_END". Its output "FLEET_ECHO_START Linux x86_64 FLEET_ECHO_END" is reduced by
 * extractEchoResult to "Linux x86_64".
 */
internal fun echoCommand(s: String) = "echo ${FLEET_ECHO_START} $s ${FLEET_ECHO_END}"

/**
 * The value sits directly against the markers; cmd expands %VAR% references in s before echoing.
 */
internal fun windowsEchoCommand(s: String) = "cmd /C echo ${FLEET_ECHO_START}${s}${FLEET_ECHO_END}"

/**
 * Splits on either marker and takes the second piece, trimmed. Example: "motd FLEET_ECHO_START x
 * FLEET_ECHO_END" gives ["motd ", " x ", ""], so the result is "x". Output with no marker gives a
 * single piece and so null. Empty text between the markers gives "", not null.
 */
private fun String.extractEchoResult(): String? {
  val commandResultParser = split(FLEET_ECHO_START, FLEET_ECHO_END)
  return commandResultParser.getOrNull(1)?.trim()
}

/**
 * Strips every trailing slash or backslash: "/home/u//" becomes "/home/u".
 */
fun String.trimTrailingSlash(): String = trimEnd('/', '\\')

/**
 * rawPath goes into the echo unquoted, so the remote shell (or cmd on Windows) expands variables
 * in it. The expanded text is then parsed as a ProtocolPath for that OS. Example: "$HOME/cache/"
 * becomes "/home/u/cache".
 */
internal suspend fun FleetSshConnection.getAbsolutePath(platform: Platform, rawPath: String): ProtocolPath {
  return retry { session ->
    val echoOutput = if (platform.os == Os.Windows) {
      executeEchoCommand(session, windowsEchoCommand(rawPath)).trimTrailingSlash()
    } else {
      executeEchoCommand(session, echoCommand(rawPath)).trimTrailingSlash()
    }
    ProtocolPath.of(echoOutput, platform.os)
  }
}

/**
 * Fetches the remote cache directory from the SSH server.
 */
internal suspend fun FleetSshConnection.getRemoteCacheDir(platform: Platform): ProtocolPath =
  retry { session ->
    withProgress("Fetching remote host cache directory",
                 body = SshSupervisorGetRemoteCacheDirClosure2x1(platform, this@getRemoteCacheDir, session))
  }

private suspend fun FleetSshConnection.ensureDirectoriesExist(platform: Platform, vararg directories: ProtocolPath) {
  // Directories are created in batches of 14 per command.
  val chunk = directories.map { platform.quotePathArgument(it.joinToString()) }.chunked(14)
  // Each batch is a separate remote command with its own retry. Example: 30 directories run as
  // three commands holding 14, 14 and 2 paths.
  chunk.forEach { dirs ->
    val rawCommands = if (platform.os.isWindows()) {
      dirs.joinToString(" && ") { "if not exist $it mkdir $it" }
    } else {
      "mkdir -p ${dirs.joinToString(" ")}"
    }
    // Awaiting the exit status keeps the next batch from starting until this command has ended.
    retry { session ->
      execNonInteractiveCommand(session, platform.buildCommand(listOf(rawCommands)), withLogging = true) { command ->
        command.exitStatus.await()
      }
    }
  }
}

/**
 * mapping goes from local sources to remote targets. When targetIsDirectory is true the targets
 * are directories; when it is false they are file paths.
 */
internal suspend fun FleetSshConnection.uploadWithProgress(mapping: Map<Path, ProtocolPath>, platform: Platform, targetIsDirectory: Boolean = true) {
  withProgress("Uploading files to the remote host") { progressProvider ->
    progressProvider.update {
      it.copy(
        message = "Uploading files to remote host",
        details = "Uploading necessary files to remote host via SSH connection."
      )
    }
    // Creates the target directories themselves, or the parents of file targets, before any
    // transfer. mapNotNull drops targets that have no parent, and distinct removes repeated
    // directories.
    ensureDirectoriesExist(platform, *mapping.values.mapNotNull { if (targetIsDirectory) it else it.parent() }.distinct().toTypedArray())

    // scp replaces the files that already stand at the targets.
    uploadFiles(mapping, progressProvider, targetIsDirectory = targetIsDirectory)
  }
}

/**
 * Uploads the launcher to the remote SSH server.
 */
internal suspend fun FleetSshConnection.uploadLauncher(
  localLauncherPath: ProtocolPath,
  remoteCacheDir: ProtocolPath,
  platform: Platform
): String {
  // The cache directory is the upload target, so the launcher lands at remoteCacheDir/<local
  // launcher name>. The next line rebuilds that path to return it.
  uploadWithProgress(mapOf(localLauncherPath.toNio() to remoteCacheDir), platform, true)
  val remoteLauncherPathString = remoteCacheDir.resolveChild(localLauncherPath.name).joinToString()
  // The execute bit is set only on macOS and Linux. launcherExists relies on test -x there, so
  // skipping this step would make the launcher look missing.
  if (listOf(Os.Macos, Os.Linux).contains(platform.os)) {
    withProgress("Making launcher executable") {
      reliableExecCommand("chmod u+x ${platform.quotePathArgument(remoteLauncherPathString)}")
    }
  }

  return remoteLauncherPathString
}

/**
 * Deletes launch ship request files on the remote SSH server.
 */
internal suspend fun FleetSshConnection.deleteOldLaunchShipRequests(
  platform: Platform,
  remoteCacheDir: ProtocolPath
) {
  // Best effort: any failure is logged and swallowed, and the exit status is not inspected, so a
  // missing file does nothing.
  catching {
    logger.info { "Deleting old launchShipRequest files if they exist" }
    // The wildcard path is left unquoted, so the remote shell, or del on Windows, expands
    // launchShipRequest*.
    val rawCommand = listOf(
      if (platform.os.isWindows()) "del" else "rm",
      remoteCacheDir.child("launchShipRequest*").joinToString()
    )
    // Suspends until the connection has a session, then makes a single attempt without retry.
    val session = latestSession.first { it != null }!!
    val command = platform.buildCommand(rawCommand)
    execNonInteractiveCommand(session, command, withLogging = false) { process ->
      process.exitStatus.awaitResult()
    }
  }.onFailure { exception ->
    logger.warn(exception) { "Failed to clean up old launchShipRequest files" }
  }
}

/**
 * Launches the Fleet on the remote SSH server.
 */
internal suspend fun FleetSshConnection.launchShipViaSsh(
  launcherRemotePathString: String,
  launchShipRequestRemotePathString: String,
  hostParams: SshHostParams,
  platform: Platform,
  fleetVersion: String,
): Int {
  // Returns the port that the launcher reports for the started ship; launchShipCommand throws if
  // none is reported.
  val quotedLauncherPath = platform.quotePathArgument(launcherRemotePathString)
  val quotedLaunchShipRequestPath = platform.quotePathArgument(launchShipRequestRemotePathString)
  // Non-null only in the local from-sources case handled by getOverridenCachePathIfLocal.
  val overriddenCachePath = getOverridenCachePathIfLocal(hostParams, platform)

  val commandParts = listOf(quotedLauncherPath) + getLauncherStartArguments(
    version = fleetVersion,
    launchShipRequestPath = quotedLaunchShipRequestPath,
    cachePath = overriddenCachePath
  )

  return withProgress("Launching fleet on the remote host") {
    retry { session ->
      launchShipCommand(this@launchShipViaSsh, session, platform, commandParts)
    }
  }
}

private suspend fun getOverridenCachePathIfLocal(hostParams: SshHostParams, platform: Platform): String? {
  if (FleetFromSourcesPaths.isRunningFromSources) {
    val isLocalhost = hostParams.hostname == "localhost" || hostParams.hostname == "127.0.0.1"
    val specifiedDefaultPort = hostParams.port != null && hostParams.port == 22
    if (isLocalhost && (specifiedDefaultPort || hostParams.port == null)) {
      val appCachesHome = currentCoroutineContext().appCachesPath ?: throw IllegalArgumentException("caches path is not set")
      return platform.quotePathArgument(appCachesHome.toString())
    }
  }
  return null
}

internal suspend fun FleetSshConnection.connectToWorkspaceViaSsh(
  remotePort: Int,
  workspaceId: WorkspaceId,
  shipId: ShipId,
  shipDescriptor: ShipDescriptor,
  windowId: Long?,
  hostParams: Query<SshHostParams>,
  availabilityFlow: MutableStateFlow<ShipAvailability>,
  isHosted: Boolean,
  body: suspend (CoroutineScope, ShipHandle) -> Unit
) = withLocalPortForwardingFlow(MutableStateFlow(remotePort), availabilityFlow) { tunnelPortFlow ->
  val currentLocalPort = tunnelPortFlow.firstNotNull()

  logger.info { "Connecting to a ship $shipId at remote port $remotePort via local port $currentLocalPort" }

  val localHost = NetUtils.localHost()
  // The connection goes to the local end of the tunnel. isHosted is passed on as isAdHoc.
  connectToWorkspace(
    host = localHost,
    port = currentLocalPort,
    shipId = shipId,
    shipDescriptor = shipDescriptor,
    windowId = windowId,
    workspaceId = workspaceId,
    isAdHoc = isHosted,
    body = SshSupervisorConnectToWorkspaceViaSshClosure2x2(hostParams, this@connectToWorkspaceViaSsh, tunnelPortFlow, shipId, localHost, body)
  )
}

/**
 * localPortFlow stays null until the first forwarding is set up. The forwarding loop runs as a
 * child coroutine next to body inside coroutineScope, and use binds that job to the run of body.
 */
internal suspend fun FleetSshConnection.withLocalPortForwardingFlow(
  remotePortFlow: StateFlow<Int?>,
  availabilityFlow: MutableStateFlow<ShipAvailability>? = null,
  body: suspend CoroutineScope.(localPortFlow: StateFlow<Int?>) -> Unit,
) {
  val localPortFlow = MutableStateFlow<Int?>(null)
  coroutineScope {
    launch { localPortForwardingLoop(this@withLocalPortForwardingFlow, remotePortFlow, availabilityFlow, localPortFlow) }.use {
      body(localPortFlow)
    }
  }
}

/**
 * Stops the given ship through the launcher, with the same local cache override as
 * launchShipViaSsh. Returns the command output.
 */
internal suspend fun FleetSshConnection.stopWorkspaceViaSsh(
  workspaceShipId: String,
  hostParams: SshHostParams,
  launcherRemotePathString: String,
  platform: Platform,
): String? = coroutineScope {
  logger.info { "Shutting down ssh workspace." }

  val quotedLauncherPath = platform.quotePathArgument(launcherRemotePathString)
  val overriddenCachePath = getOverridenCachePathIfLocal(hostParams, platform)

  val commandParts = listOf(quotedLauncherPath) + getLauncherStopArguments(
    shipId = workspaceShipId,
    cachePath = overriddenCachePath
  )

  return@coroutineScope reliableExecCommand(platform.buildCommand(commandParts))
}

/**
 * Returns true when a dock is running with the expected API version. It returns false when no dock
 * answers, and also after an outdated dock was quit, so that the caller starts a new one.
 */
internal suspend fun FleetSshConnection.checkAndHandleRunningDock(
  launcherRemotePathString: String,
  platform: Platform,
  expectedDockApiVersion: String
): Boolean = withProgress("Checking for already running Fleet on remote host") { progressProvider ->
  logger.info { "Checking for already running Fleet on remote host" }
  // A null ship id asks for the dock's own descriptor rather than a ship's.
  val dockDescriptor = getShipDescriptor(platform, launcherRemotePathString, null)

  if (dockDescriptor != null && dockDescriptor.requiredDockApiVersion != expectedDockApiVersion) {
    logger.warn { "Outdated dock running on remote: ${dockDescriptor.requiredDockApiVersion}" }

    // The incompatible dialog offers only Update or Cancel, so any choice other than cancel leads
    // to killing the dock.
    val action = processOtherWorkspaceVersion(incompatible = true, expired = false)
    if (action == OtherWorkspaceAction.CANCEL) throw CancelledByUserException()

    logger.info { "Killing outdated remote dock." }
    killRemoteDock(launcherRemotePathString, platform, progressProvider)
    return@withProgress false
  }

  return@withProgress dockDescriptor != null
}

/**
 * Quits the remote dock when every running ship is of the fsd type. A failed or empty ships query
 * counts as false, so nothing is quit. An empty JSON object makes all() true, so the dock is quit
 * then as well.
 */
internal suspend fun FleetSshConnection.stopDockIfFsdOnly(launcherRemotePathString: String, platform: Platform) {
  val result = getShips(platform, launcherRemotePathString)

  result.onFailure { exception ->
    logger.warn(exception) { "Failed to clean up fsd ship." }
  }

  val allRunningShipsAreFsd = result.getOrNull()?.all { (_, shipJson) ->
    val hoplonParamsType = shipJson.jsonObject["shipType"]?.jsonPrimitive?.contentOrNull
    hoplonParamsType == FsdServerParams.type.name
  } == true

  if (allRunningShipsAreFsd) {
    val quitCommand = platform.buildCommand(listOf(platform.quotePathArgument(launcherRemotePathString), "dock", "quit"))
    reliableExecCommand(quitCommand)
  }
}


/**
 * Looks up the ships currently running on the remote dock for the given [workspaceId].
 *
 * If such a ship is alive on the remote, its descriptor is obtained via `dock ship_descriptor` and returned
 * together with its port and ship id.
 *
 * @return `null` if it's necessary to launch the ship.
 */
internal suspend fun FleetSshConnection.checkAndHandleRunningShip(
  launcherRemotePathString: String,
  platform: Platform,
  workspaceId: WorkspaceId
): Triple<ShipDescriptor, Int, String>? = withProgress("Checking for already running workspace on remote host") { progressProvider ->
  logger.info { "Checking for running dock/ship: $platform, $workspaceId." }
  // A failed query or blank output returns null, meaning the caller should launch the ship.
  val ships = getShips(platform, launcherRemotePathString)
    .onFailure { exception ->
      logger.warn(exception) { "Failed to parse dock ships output as json." }
    }
    .getOrNull() ?: return@withProgress null

  // Each entry goes through the closure under catching, and the first one that yields a port and
  // ship id wins. An entry that throws is logged and skipped; if no entry matches, the result is
  // null.
  val (port, shipId) = ships.entries.firstNotNullOfOrNull { entry ->
    catching(SshSupervisorCheckAndHandleRunningShipClosure2x2x1(entry, workspaceId))
      .onFailure { exception ->
        logger.warn(exception) { "Failed to decode descriptor. Outdated dock?" }
      }
      .getOrNull()
  } ?: return@withProgress null

  logger.info { "Workspace $workspaceId is already running. Obtaining ship descriptor..." }

  progressProvider.update {
    it.copy(
      message = "Fetching running ship descriptor",
      details = "Root workspace with proper ID is already running on remote host, but some plugins are missing on the client application. Getting ship descriptor from remote host to setup the client."
    )
  }
  // If the descriptor cannot be fetched or decoded, null is returned without stopping the running
  // ship.
  val actualDescriptor = getShipDescriptor(platform, launcherRemotePathString, shipId) ?: return@withProgress null

  // The running ship's descriptor has expired, so the workspace has to be shut down and relaunched
  if (actualDescriptor.isExpired()) {
    logger.warn { "Outdated ${actualDescriptor.version} ship with expired descriptor running on remote." }

    val action = processOtherWorkspaceVersion(incompatible = false, expired = true)
    if (action == OtherWorkspaceAction.CANCEL) throw CancelledByUserException()

    logger.info { "Shutting down expired ship." }
  } else {
    // Compares the running version with the default ship descriptor version from this process's
    // coroutine context.
    if (actualDescriptor.version != currentCoroutineContext().defaultShipDescriptor.version) {
      logger.warn { "Remote ship is already running with different version: ${actualDescriptor.version}" }

      val action = processOtherWorkspaceVersion(incompatible = false, expired = false)
      // UPDATE falls through to the shutdown below; KEEP reuses the running ship despite the
      // version difference.
      when (action) {
        OtherWorkspaceAction.UPDATE -> {
          logger.info { "Shutting down remote ship with different version" }
          progressProvider.update {
            it.copy(
              message = "Updating workspace on remote host",
              details = "Fleet running on remote host could be updated to local application version. Ship will be restarted with an update."
            )
          }
        }
        OtherWorkspaceAction.KEEP -> return@withProgress Triple(actualDescriptor, port, shipId)
        OtherWorkspaceAction.CANCEL -> throw CancelledByUserException()
      }
    } else {
      // this is the ship we were looking for
      return@withProgress Triple(actualDescriptor, port, shipId)
    }
  }

  // Reached for an expired ship that was not cancelled, and for UPDATE. The ship is stopped and
  // null tells the caller to launch a fresh one.
  shutdownRemoteWorkspace(launcherRemotePathString, platform, shipId)
  return@withProgress null
}

/**
 * Incompatible takes precedence over expired in choosing the text. Mapping of choices: for an
 * optional update, Confirm ("Continue Using") gives KEEP and Custom gives UPDATE. For a required
 * update, Confirm, the default "Update & Restart Remote" button, gives UPDATE. Cancel, and any
 * other outcome, gives CANCEL.
 */
private suspend fun processOtherWorkspaceVersion(
  incompatible: Boolean,
  expired: Boolean
): OtherWorkspaceAction {
  val (title, messageText) = when {
    incompatible -> "Fleet update on the remote host is required" to "Fleet running on the remote host is incompatible and should be updated to a different version to open this workspace."
    expired -> "Fleet update on the remote host is required" to "Fleet running on the remote host has expired and should be updated to a different version to open this workspace."
    else -> "Fleet update on the remote host is available" to "Fleet running on the remote host could be updated to a newer version."
  }

  val actions = buildList {
    if (!incompatible && !expired) {
      add(AlertDialogAction.Confirm("Continue Using"))
      add(AlertDialogAction.Custom("Update & Restart Remote"))
    } else {
      add(AlertDialogAction.Confirm("Update & Restart Remote", isDefault = true))
    }
    add(AlertDialogAction.Cancel())
  }

  // Suspends until some window has focus, so the dialog has a place to appear.
  val window = waitForNotNull { processOtherWorkspaceWindow() }

  return when (showAlertDialog(
    title,
    messageText,
    window,
    *actions.toTypedArray()
  ).type) {
    AlertDialogActionType.Confirm -> {
      if (!incompatible && !expired) OtherWorkspaceAction.KEEP
      else OtherWorkspaceAction.UPDATE
    }
    is AlertDialogActionType.Custom -> {
      OtherWorkspaceAction.UPDATE
    }
    else -> {
      OtherWorkspaceAction.CANCEL
    }
  }
}

/**
 * Runs a command with logging, under retry. The result is the command output that getShips and
 * getShipDescriptor parse.
 */
private suspend fun FleetSshConnection.reliableExecCommand(
  command: String
) = retry { session ->
  execNonInteractiveCommand(session, command, withLogging = true, SshSupervisorReliableExecCommandClosure2x1())
}

/**
 * Blank or missing output is a success holding null. Output that is not valid JSON, or not a JSON
 * object, becomes a failure.
 */
internal suspend fun FleetSshConnection.getShips(
  platform: Platform,
  launcherRemotePathString: String
): Result<JsonObject?> = catching {
  val rawCommand = listOf(
    platform.quotePathArgument(launcherRemotePathString),
    "dock",
    "ships"
  )
  val command = platform.buildCommand(rawCommand)
  val output = reliableExecCommand(command)
  output?.takeIf { it.isNotBlank() }?.let { defaultJson.parseToJsonElement(it).jsonObject }
}

/**
 * Adds --ship-id only for a ship query; without it, the descriptor of the dock itself is
 * requested. Blank output and decode errors both give null.
 */
private suspend fun FleetSshConnection.getShipDescriptor(
  platform: Platform,
  launcherRemotePathString: String,
  shipId: String?
): ShipDescriptor? {
  val rawCommand = buildList {
    this += platform.quotePathArgument(launcherRemotePathString)
    this += "dock"
    this += "ship_descriptor"
    if (shipId != null) addAll(listOf("--ship-id", shipId))
  }
  val command = platform.buildCommand(rawCommand)

  val output = reliableExecCommand(command)?.takeIf { it.isNotBlank() } ?: return null
  return catching {
    defaultJson.decodeFromString(ShipPluginDescriptorSerializer(), output)
  }.onFailure { exception ->
    logger.warn(exception) { "Failed to decode ship descriptor" }
  }.getOrNull()
}

/**
 * Sends "dock quit", then polls the ship list with exponential backoff that starts at 1000 ms and
 * is capped at the timeout. Polling ends when the list is empty, null or fails, or when the time
 * is up.
 */
private suspend fun FleetSshConnection.killRemoteDock(
  launcherRemotePathString: String,
  platform: Platform,
  progressProvider: SimpleProgressProvider,
) {
  coroutineScope {
    progressProvider.update {
      it.copy(
        message = "Finding and killing remote dock",
        details = "Current dock version does not match with local version. Asking to shut down ${SHUTDOWN_TIMEOUT_MS / 1000} seconds.",
      )
    }
    val command = listOf(
      platform.quotePathArgument(launcherRemotePathString),
      "dock",
      "quit"
    )
    val cmd = platform.buildCommand(command)
    reliableExecCommand(cmd)

    progressProvider.update {
      it.copy(
        message = "Waiting for dock to exit",
        details = "Remote dock did not exit instantly. Waiting $SHUTDOWN_TIMEOUT_MS"
      )
    }

    var elapsedMS = 0L
    val delayStrategy = DelayStrategy.Companion.exponential(initial = 1000, max = SHUTDOWN_TIMEOUT_MS)
    var lastDelayMS = 0L
    while (true) {
      // A failed ships query counts as "dock gone", so an unreachable dock also ends the wait.
      val keepWaiting = getShips(platform, launcherRemotePathString)
        .mapCatching { it != null }
        .getOrDefault(false)
      if (!keepWaiting) return@coroutineScope

      // elapsedMS adds up the delays and is checked before each sleep. The last sleep can
      // therefore push the total past 60000 ms before the warning is logged.
      if (elapsedMS < SHUTDOWN_TIMEOUT_MS) {
        lastDelayMS = delayStrategy.nextDelay(lastDelayMS)
        elapsedMS += lastDelayMS
        delay(lastDelayMS)
      } else {
        logger.warn { "Remote dock did not exit after waiting for $elapsedMS ms" }
        return@coroutineScope
      }
    }
  }
}

private suspend fun FleetSshConnection.shutdownRemoteWorkspace(
  launcherRemotePathString: String,
  platform: Platform,
  shipId: String
) {
  // Unlike stopWorkspaceViaSsh, no cache path override is passed here.
  val stopArguments = getLauncherStopArguments(
    shipId = shipId
  )
  val command = listOf(platform.quotePathArgument(launcherRemotePathString)) + stopArguments
  val cmd = platform.buildCommand(command)
  reliableExecCommand(cmd)
}

// On POSIX shells the path is single-quoted, with embedded single quotes escaped as '\''.
private fun Platform.quotePathArgument(path: String): String {
  // Windows paths are wrapped in double quotes without escaping. Example for POSIX: /a/it's
  // becomes '/a/it'\''s'.
  val quoted = when {
    os.isWindows() -> "\"${path}\""
    else -> "'${path.replace("'", "'\\''")}'"
  }
  return quoted
}

internal fun Platform.buildCommand(
  parts: List<String>
): String {
  // With /S, cmd removes only the outer pair of quotes, so quoted paths inside stay quoted.
  // Example: cmd /S /C ""C:\l.exe" dock ships". On POSIX the parts are joined as they are, so any
  // quoting has to be done by the caller.
  val command = when {
    os.isWindows() -> "cmd /S /C \"${parts.joinToString(separator = " ")}\""
    else -> parts.joinToString(separator = " ")
  }
  return command
}

/**
 * Tells whether the launcher exists on a Windows host: cmd prints the echo markers around "exist" only when the
 * [quotedPath] is there, so a missing launcher yields a blank result.
 */
private suspend fun windowsLauncherExists(
  connection: FleetSshConnection,
  session: ClientSession,
  quotedPath: String,
  launcherRemotePathString: String,
): Boolean {
  // Both branches print the markers, so a missing launcher yields "" instead of an output error.
  val result = connection.executeEchoCommand(session, "cmd /C if exist $quotedPath (echo ${FLEET_ECHO_START}exist${FLEET_ECHO_END}) else (echo ${FLEET_ECHO_START}${FLEET_ECHO_END})", withLogging = false)
  logger.debug { "Windows launcher check for $launcherRemotePathString: '$result'" }
  return result == "exist"
}

/**
 * Runs one POSIX launcher check [candidate] (a shell substitution that prints "exist" when the launcher is there)
 * inside the echo markers; returns "exist" when the launcher was found, null otherwise.
 */
private suspend fun checkLauncherCandidate(
  connection: FleetSshConnection,
  session: ClientSession,
  candidate: String,
): String? =
  connection.executeEchoCommand(session, echoCommand(candidate), withLogging = false).takeIf { it == "exist" }

/**
 * Runs the launcher start command [commandParts] over [session] and returns the port that the launcher reports on its
 * machine-readable output; a launcher that reports no port fails with its errors and the command log.
 */
private suspend fun launchShipCommand(
  connection: FleetSshConnection,
  session: ClientSession,
  platform: Platform,
  commandParts: List<String>,
): Int =
  connection.execNonInteractiveCommand(session, platform.buildCommand(commandParts), withLogging = true) { command ->
    val result = command.stdout.consumeAsFlow().lines().processLauncherOutput()
    // The launcher's reported errors are added after a leading space, separated by newlines, and
    // the full command log goes with the exception.
    result.port ?: throw UnexpectedProcessResultException(
      "The launcher on the remote host reported no port.${result.errors.joinToString(separator = "\n", prefix = " ")}",
      command.collectLog()
    )
  }

/**
 * Keeps a local port forwarded to the latest remote port over the latest open session of [connection]: each new
 * session or remote port sets up a new forwarding, publishes its local port in [localPortFlow] and reports the ship
 * ready in [availabilityFlow]; while there is no open session or no remote port the ship is reported unavailable.
 */
private suspend fun localPortForwardingLoop(
  connection: FleetSshConnection,
  remotePortFlow: StateFlow<Int?>,
  availabilityFlow: MutableStateFlow<ShipAvailability>?,
  localPortFlow: MutableStateFlow<Int?>,
) {
  // collectLatest cancels the current forwarding when the session or the remote port changes, and
  // then sets up a new one.
  combine(connection.latestSession, remotePortFlow) { session, remotePort -> session to remotePort }
    .collectLatest { (session, remotePort) ->
      if (session != null && session.isOpen && remotePort != null) {
        withLocalPortForwarding(session, remotePort) { localPort ->
          logger.info { "Forwarding local port $localPort to remote port $remotePort" }
          localPortFlow.value = localPort
          availabilityFlow?.value = ShipAvailability.Ready
          // Holds the forwarding open until the session closes. The flow then falls through to
          // mark the ship unavailable.
          session.awaitSessionClose()
        }
      }
      // Also reached when there is no open session or no remote port. localPortFlow keeps its last
      // port and is not reset here.
      availabilityFlow?.value = ShipAvailability.Unavailable(
        title = "Connection to the remote host is lost",
        description = "Waiting for the SSH connection to be restored."
      )
    }
}

/**
 * The window that the dialog about another version of the program on the remote host is shown in: the last focused one.
 */
private fun processOtherWorkspaceWindow(): WindowEntity? = lastFocusedWindowOrNull()
