package fleet.mercury.workspace.logcat

import fleet.kernel.plugins.ContributionScope
import fleet.mercury.protocol.AndroidAppRunTask
import fleet.plugins.runDestination.protocol.RunDestination
import fleet.workspace.run.api.RunTaskOutputProcessor

/**
 * Matches "Connected to process {pid} on device '{device-info}'."
 * on Android Emulator, e.g., Connected to process 4812 on device 'emulator-5554'.
 * on Android Device, where the device info is the adb serial of the connected device.
 */
private val connectedToProcessRegex = Regex("Connected to process \\d+ on device '.*'\\.")
private const val buildAnalyzerLine = "Build Analyzer results available"
private const val amperBuildFinishedLine = "Amper build finished"


fun ContributionScope.runTaskOutputProcessor() {
  val pluginScope = contributorScope
  new(LogcatRunTaskOutputProcessor) {
    this[RunTaskOutputProcessor.typeAttr] = AndroidAppRunTask.TYPE
    // The plugin's scope is captured before new() so the processor can reach it later.
    this[LogcatRunTaskOutputProcessor.contributorScopeAttr] = pluginScope
  }
}

/**
 * Only the trimmed line is compared with the markers, but the regex is searched in the raw line,
 * anywhere within it.
 */
internal fun processRunOutputLine(line: String, destinations: kotlin.collections.List<RunDestination>): List<String> =
  when (line.trim()) {
    // Either line marks the end of the build, so it is replaced by one prompt per destination; an
    // empty destination list drops the line entirely.
    buildAnalyzerLine, amperBuildFinishedLine ->
      destinations.map { destination -> "Open Logcat panel for ${destination.name}\n" }
    else -> if (connectedToProcessRegex.find(line) != null) listOf() else listOf(line)
  }
