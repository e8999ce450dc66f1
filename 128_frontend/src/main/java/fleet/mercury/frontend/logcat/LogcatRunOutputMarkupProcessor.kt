/*
 * Turns run-output lines of the form "Open Logcat panel for <name>" into clickable links and opens
 * a Logcat tab when one is clicked. Both the markup and click paths parse the line with the regex
 * and resolve the name to a destination of the run task behind the output entity, giving an
 * AndroidDeviceId. On click, the device serial is fetched through the devices service in the
 * plugin scope. The Logcat view is then opened in the last focused window, and every existing
 * Logcat session is pointed at the run node and device.
 */
package fleet.mercury.frontend.logcat

import andel.text.TextLine
import andel.text.TextRange

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.location
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.api.requestEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.frontend.run.api.terminal.terminalMarkupProcessor
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.shared
import fleet.mercury.common.LogcatSession
import fleet.mercury.protocol.AndroidDeviceId
import fleet.mercury.protocol.AndroidDeviceSerial
import fleet.plugins.runDestination.protocol.RunDestination
import fleet.plugins.runDestination.protocol.destinations
import fleet.protocol.run.RunTask
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.common.services.singleService
import fleet.frontend.run.api.terminal.TerminalMarkupData
import fleet.frontend.run.api.terminal.TerminalMarkupProcessor
import fleet.kernel.plugins.PluginScope
import fleet.mercury.protocol.MercuryAndroidDevicesApi
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.model.editorScheme
import kotlinx.coroutines.launch

@Suppress("unused")
fun ContributionScope.logcatRunOutputMarkupProcessor() {
  terminalMarkupProcessor {
    LogcatRunOutputMarkupProcessor(contributorScope)
  }
}

internal class LogcatRunOutputMarkupProcessor(
  private val pluginScope: PluginScope,
) : TerminalMarkupProcessor {

  override fun produceMarkupForLine(line: TextLine, outputHolderEntity: EntityWithOutput?): List<TerminalMarkupData> {
    // A link appears only when the name resolves to a destination with an id; it spans the whole
    // matched text, not just the name.
    val (range, _) = outputHolderEntity?.extractDeviceId(line) ?: return emptyList()
    return listOf(TerminalMarkupData(range, editorScheme.alwaysVisibleLink))
  }

  override suspend fun onClick(
    popup: StateCell<(ElnoviaContext) -> Unit?>,
    line: TextLine,
    targetRange: TextRange,
    outputHolderEntity: EntityWithOutput?,
  ): Propagate? {
    // Each failed lookup returns CONTINUE so the click is left for other handlers.
    val (_, deviceId) = outputHolderEntity?.extractDeviceId(line) ?: return Propagate.CONTINUE
    val runRequest = (outputHolderEntity as? RunNodeEntity)?.requestEntity() ?: return Propagate.CONTINUE
    val projectRoot = runRequest.runTask?.let { location(it) } ?: return Propagate.CONTINUE
    val devicesService = singleService(MercuryAndroidDevicesApi, projectRoot) ?: return Propagate.CONTINUE
    // The serial lookup awaits a remote call, so it runs in pluginScope and STOP is returned
    // before the tab opens.
    pluginScope.launch {
      val deviceSerial = devicesService.api.getConnectedDeviceSerialById(projectRoot.id, deviceId).await()
      openLogcat(runRequest, deviceSerial, deviceId)
    }
    return Propagate.STOP
  }
}

/**
 * Example: "Open Logcat panel for  Pixel 5 " gives the name "Pixel 5" after trimming, while a
 * blank name gives null.
 */
fun extractDestinationName(line: TextLine): Pair<TextRange, String>? {
  val match = openLogcatRegex.find(line.asCharSequence()) ?: return null
  val destinationNameGroup = match.groups["destinationName"] ?: return null

  val destinationName = destinationNameGroup.value.trim()
  if (destinationName.isEmpty()) return null
  // TextRange end is exclusive, IntRange end is inclusive
  return with(match.range) { TextRange(start, endInclusive + 1) } to destinationName
}

internal fun EntityWithOutput.extractDeviceId(line: TextLine): Pair<TextRange, AndroidDeviceId>? {
  val nameAndRange = extractDestinationName(line) ?: return null
  val (range, destinationName) = nameAndRange

  // Only output owned by a RunNodeEntity whose request has a run task can resolve to a device.
  val destination = ((this as? RunNodeEntity)?.requestEntity()?.runTask)?.findDestination(destinationName) ?: return null
  val deviceId = destination.id ?: return null
  return range to AndroidDeviceId(deviceId)
}

/**
 * Names must match exactly; if several match, an error is logged and the first in list order wins,
 * and no match gives null.
 */
fun RunTask.findDestination(name: String): RunDestination? {
  val matchingDestinations = this.destinations.filter { it.name == name }
  if (matchingDestinations.size > 1) logger.error {
    "More than one run destinations named '$name'"
  }
  return matchingDestinations.firstOrNull()
}

/**
 * The greedy .* makes the name run to the end of the line, or up to the first line break.
 */
private val openLogcatRegex = Regex("Open Logcat panel for (?<destinationName>.*)")
private val logger: KLogger by lazy { KLoggers.logger() }

private suspend fun openLogcat(runRequest: RunTaskRequestEntity, deviceSerial: AndroidDeviceSerial, deviceId: AndroidDeviceId) {
  // Nothing is opened when the run task has no location.
  val logcatLocation = runRequest.runTask?.let { location(it)?.fileAddress }
                         ?.let { sharedProjectRoot ->
                           toLogcatLocation(sharedProjectRoot, null, deviceSerial = deviceSerial)
                         } ?: return

  val opts = ShowOpts(window = lastFocusedWindow())
  val tab = navigate(logcatViewId, logcatLocation, opts)
  // Null when navigation gives no tab or the tab's entity is not a LogcatTabEntity, and then no
  // session receives the serial.
  val session = (tab?.userEntity as? LogcatTabEntity)?.session

  change {
    updateSessionsRunNode(runRequest.runNodeEntity, deviceId, session, deviceSerial = deviceSerial)
  }
}

/**
 * Every existing session gets the run node and device id, replacing earlier values, and the run
 * node is null if that entity no longer exists; only the selected session also gets the serial.
 */
private fun ChangeScope.updateSessionsRunNode(runNodeEntity: RunNodeEntity?, deviceId: AndroidDeviceId?, selectedSession: LogcatSession?, deviceSerial: AndroidDeviceSerial?) {
  shared {
    for (session in LogcatSession.all()) {
      if (session.exists()) {
        session[LogcatSession.appRunNodeEntityAttr] = runNodeEntity?.takeIf { it.exists() }
        session[LogcatSession.appRunNodeDeviceIdAttr] = deviceId
        if (deviceSerial != null && selectedSession == session) {
          session[LogcatSession.deviceSerialAttr] = deviceSerial
        }
      }
    }
  }
}
