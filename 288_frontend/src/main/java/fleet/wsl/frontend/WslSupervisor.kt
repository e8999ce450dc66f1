/*
 * Launches Fleet inside a WSL distribution and works out the address the Windows host uses to
 * reach it. On Windows, registerConnector installs the WSL host supervisor and a worker that calls
 * hasWslExe. withRemoteFsdShip builds shell-quoted launcher arguments and calls launchShip, which
 * checks the launcher path with ls before running it and reading the port from its stdout. It then
 * connects to the remote FSD at wslIp:port and finally runs a bounded shutdown step. readWslIp
 * picks that IP from the networking-mode setting, wslinfo, `hostname -I`, `ip addr show up` and
 * the host's ipconfig, in that order.
 */
package fleet.wsl.frontend

import fleet.api.Os
import fleet.api.isWindows
import fleet.common.withProgress
import fleet.common.fus.eventLogGroup
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.querySettingsKey
import fleet.dock.api.ShipDescriptor
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.supervisor.api.SupervisorKey
import fleet.supervisor.api.shipHostSupervisor
import fleet.supervisor.api.util.RemoteFsdEndpointsEntity
import fleet.supervisor.api.util.getLaunchFsdShipRequestFilePath
import fleet.supervisor.api.util.getLauncherStartArguments
import fleet.supervisor.api.util.processLauncherOutput
import fleet.supervisor.api.util.withRemoteFsdConnection
import fleet.util.ProcessHolder
import fleet.util.enumSetOf
import fleet.util.logging.KLogger
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asFlow

private const val NETWORK_MODE_NAT = "nat"
private const val NETWORK_MODE_LOCALHOST = "localhost"
private const val NETWORK_MODE_AUTODETECT = "autoDetect"

private const val WSL_NETWORK_MODE_LEGACY = "wsl1"
private const val WSL_NETWORK_MODE_MIRRORED = "mirrored"
private const val WSL_NETWORK_MODE_NAT = "nat"

internal val logger: KLogger by lazy(WslSupervisorLoggerClosure2)

/**
 * readWslIp treats only "localhost" and "nat" specially, so the autoDetect default and any other
 * value go through full detection.
 */
val wslNetworkingModeSettingKey: SettingsKey<String> = SettingsKey(
  "wsl.networkingMode",
  NETWORK_MODE_AUTODETECT,
  locations = enumSetOf(SettingsLocation.HOST),
  schema = lazy(WslSupervisorWslNetworkingModeSettingKeyClosure),
)

/**
 * When true, withRemoteFsdShip prepends "-d" to the launcher arguments.
 */
val wslDebugSettingKey: SettingsKey<Boolean> = SettingsKey(
  "wsl.debug",
  false,
  locations = enumSetOf(SettingsLocation.HOST),
  schema = lazy(WslSupervisorWslDebugSettingKeyClosure),
)

val WslSupervisorKey = SupervisorKey("fleet.wsl.supervisor")

fun ContributionScope.registerConnector() {
  // On other hosts only the event log group below is registered.
  if (Os.local().isWindows) {
    shipHostSupervisor(WslHostSupervisor())
    worker {
      hasWslExe()
    }
  }
  eventLogGroup(WslReports::WslEventGroup, FusApiKind.Main)
}

/**
 * Launches Fleet inside the given WSL distribution and runs [body] with a connection
 * to its remote FSD. The dock in WSL is shut down afterwards.
 */
internal suspend fun withRemoteFsdShip(
  newShipDescriptor: ShipDescriptor,
  fleetVersion: String,
  wslId: WslId,
  wslIp: String,
  wslLauncherPath: String,
  body: suspend CoroutineScope.(RemoteFsdEndpointsEntity) -> Unit,
) {
  val launchShipRequestPath = newShipDescriptor.getLaunchFsdShipRequestFilePath(wslIp)
  val launchShipRequestWslPath = windowsPath2wsl(wslId, launchShipRequestPath)
  val debugLauncher = querySettingsKey(wslDebugSettingKey)
  // listOfNotNull drops the null produced when debug is off, so the list is then just the start
  // arguments.
  val launcherArgs = listOfNotNull("-d".takeIf { debugLauncher }) +
                     getLauncherStartArguments(fleetVersion, launchShipRequestWslPath)
  // Each argument is single-quoted for the shell; embedded quotes are escaped
  val launcherArgsString = launcherArgs.joinToString(prefix = "'", postfix = "'", separator = "' '") {
    // For example, it's becomes it'\''s and, once wrapped, 'it'\''s', so the shell reads it as one
    // word; two arguments a and b give 'a' 'b'.
    it.replace("'", "'\\''")
  }
  try {
    // If launchShip throws, no connection is opened, but the finally block still runs the shutdown
    // step.
    val remoteFsdPort = launchShip(wslId, wslLauncherPath, launcherArgsString)
    withRemoteFsdConnection(MutableStateFlow("$wslIp:$remoteFsdPort")) { remoteEndpoints ->
      body(remoteEndpoints)
    }
  }
  finally {
    logger.info { "Shutting down dock in WSL" }
    @Suppress("SSBasedInspection")
    withContext(NonCancellable) {
      withTimeout(5.seconds, WslSupervisorWithRemoteFsdShipClosure4x1(wslId, launchShipRequestWslPath))
    }
  }
}

internal suspend fun launchShip(
  wslId: WslId,
  wslLauncherPath: String,
  launcherArgsString: String,
): Int = withProgress("Launching fleet in WSL") {
  // Throws OpenWslError before anything is launched if ls cannot see the launcher path.
  ensurePathInWslIsAvailable(wslId, wslLauncherPath)

  val launcherStartCommand = listOf(
    "sh",
    "-c",
    "nohup '${wslLauncherPath.replace("'", "'\\''")}' $launcherArgsString | cat",
  )
  val proc = runWslCommand(
    "-d", wslId.id,
    *launcherStartCommand.toTypedArray(),
  ).proc
  val process = proc.await()
  // Launcher stdout is parsed line by line; the result carries the port, if one was printed, plus
  // the collected output and error text.
  val result = process.inputStream.bufferedReader().lineSequence().asFlow().processLauncherOutput()
  // Once a port is found it is returned right away, and the launcher process is neither waited for
  // nor destroyed on this path.
  result.port?.also { port ->
    return@withProgress port
  }
  // No port was printed: the process is killed and waited for first, because exitValue throws if
  // the process has not yet terminated.
  process.destroyForcibly()
  process.waitFor()
  val processErrors = process.errorStream.readAllBytes().decodeToString()
  val exitCode = process.exitValue()
  // The error includes the process's stderr only when it is non-empty; otherwise only the parsed
  // output and errors are reported.
  if (processErrors.isNotEmpty()) {
    throw OpenWslError("Fleet launcher exits with $exitCode and non-empty stderr",
                       """
                             Output: >>>${result.output}<<<
                             Errors: >>>${result.errors}<<<
                             Process stderr: >>>$processErrors<<<
                             """.trimIndent(),
    )
  }
  throw OpenWslError("Fleet launcher exits with $exitCode",
                     """
                            Output: >>>${result.output}<<<
                            Errors: >>>${result.errors}<<<
                            """.trimIndent(),
  )
}

/**
 * Checks if the given path exists inside the WSL distro with the given name.
 */
private suspend fun ensurePathInWslIsAvailable(wslId: WslId, launcherPath: String) {
  val checkWslProcess = runWslCommand("-d", wslId.id, "sh", "-c", "ls '${launcherPath.replace("'", "'\\''")}'")
  val process = checkWslProcess.proc.await()
  // runInterruptible lets cancellation interrupt the blocking wait, which is capped at 30 seconds.
  runInterruptible {
    process.waitFor(30, TimeUnit.SECONDS)
  }
  if (process.exitValue() != 0) {
    // stdout and stderr are read only when warn logging is on; the OpenWslError below is thrown
    // either way.
    if (logger.isWarnEnabled) {
      val output = process.inputReader().readText()
      val errors = process.errorReader().readText()
      val msg =
        """
     Cannot ls '$launcherPath',
     Output: >>>$output<<<
     Stderr: >>>$errors<<<""".trimIndent()
      logger.warn(msg)
    }
    throw OpenWslError("Cannot access file: $launcherPath",
                                        "Please check that the file is available inside $wslId.\n" +
                                        "Restarting WSL (wsl --shutdown) might resolve the issue.")
  }
}

internal suspend fun readWslIp(wslId: WslId, version: Int?): String {
  var networkModeSetting = querySettingsKey(wslNetworkingModeSettingKey)
  // WSL 1 or an explicit localhost setting gives loopback without running any command inside the
  // distro.
  if (version == 1 || networkModeSetting == NETWORK_MODE_LOCALHOST) {
    return "127.0.0.1"
  }
  // Takes the first non-blank line, trimmed; with no such line the value is null and detection
  // continues as for an unknown mode.
  val wslInfoOutput = getWslOutput(*arrayOf("-d", wslId.id, "wslinfo", "--networking-mode"), charset = Charsets.UTF_8,
                                   exitValueHandler = WslSupervisorReadWslIpWslInfoOutputClosure())
        .firstOrNull {
          it.isNotBlank()
        }
        ?.trim()
  logger.info { "wslinfo provided '$wslInfoOutput' networking mode" }

  // Legacy and mirrored modes are reached through loopback; nat, null or any other value falls
  // through to address detection.
  when (wslInfoOutput) {
    WSL_NETWORK_MODE_LEGACY -> return "127.0.0.1"
    WSL_NETWORK_MODE_MIRRORED -> return "127.0.0.1"
  }

  // These lines are not returned directly; they only feed the sort order of the candidate
  // addresses below.
  val hostnameIOutput = getWslOutput(*arrayOf("-d", wslId.id, "hostname", "-I"), charset = Charsets.UTF_8,
                                     exitValueHandler = WslSupervisorReadWslIpHostnameIOutputClosure())
    .map { it.trim() }.filter {
      it.isNotBlank()
    }
  logger.info { "hostname -I returned '$hostnameIOutput'" }

  // Replaced by the output handler when the command fails
  val detectionFailureMessage =
    AtomicReference<String?>("Please ensure that `ip addr show up` prints at least one active interface.")
  val ipAddrOutput = getWslOutput(*arrayOf("-d", wslId.id, "ip", "addr", "show", "up"), charset = Charsets.UTF_8,
                                  exitValueHandler = WslSupervisorReadWslIpIpAddrOutputClosure(detectionFailureMessage))

  // Candidates are sorted with a comparator built from the hostname -I lines, so ips.first() below
  // takes the head of that order.
  val ips = ipAddrOutput.asSequence()
    .map(WslSupervisorReadWslIpIpsFromOutputClosure)
    .filter(WslSupervisorReadWslIpIpsFromOutputClosure2)
    .map(WslSupervisorReadWslIpIpsFromOutputClosure3)
    .filter(WslSupervisorReadWslIpIpsFromOutputClosure4)
    .sortedWith(WslSupervisorReadWslIpInlinedSortedByDescendingClosure(hostnameIOutput))
    .toList()

  if (ips.isEmpty()) {
    when {
      // With NAT known from the setting or from wslinfo, an empty list is fatal and the error text
      // comes from detectionFailureMessage.
      networkModeSetting == NETWORK_MODE_NAT || wslInfoOutput == WSL_NETWORK_MODE_NAT -> {
        logger.warn { "Failed to detect WSL container IP address. Output was: $ipAddrOutput" }
        throw OpenWslError("Failed to detect WSL container IP address",
                                            detectionFailureMessage.get() as String
                                            )
      }
    }
    change(WslSupervisorReadWslIpClosure5(detectionFailureMessage))
    // No address found outside of NAT mode: fall back to localhost
    return "127.0.0.1"
  }
  // NAT is already known, so the host check through ipconfig is skipped.
  if (networkModeSetting == NETWORK_MODE_NAT || wslInfoOutput == WSL_NETWORK_MODE_NAT) {
    logger.info { "Obtained WSL NAT IP, took first entry from $ips" }
    return ips.first()
  }
  // Auto-detection: runs ipconfig on the Windows host so its output can be compared with the
  // container addresses.
  val mirrored = ProcessHolder(ProcessBuilder("ipconfig"), onAbnormalExit = WslSupervisorReadWslIpProcessHolderClosure)
  mirrored.start("ipconfig")
  val hostIp = mirrored.proc.await()
  val output = runInterruptible(block = WslSupervisorReadWslIpIpconfigOutputClosure(hostIp))

  // A container IP that also appears in the host's ipconfig output means mirrored networking
  if (ips.any { ip ->
      ip in output
    }) {
    logger.info { "Detected mirrored networking mode - container IP matches host IP. WSL IPs are $ips" }
    return "127.0.0.1"
  }

  // No container address appears on the host, so the first sorted candidate is used.
  logger.info { "Detected WSL in NAT mode, took first entry from $ips" }
  return ips.first()
}
