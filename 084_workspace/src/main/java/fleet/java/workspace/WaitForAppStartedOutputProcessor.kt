/*
 * Watches a run task's stdout for JVM debug-agent announcements and attaches debuggers to the
 * announced ports. Output passes through unchanged unless the task asks for auto-attach and at
 * least one DebugBackendApi exists. Otherwise a line observer runs in the plugin's scope. The
 * first new port opens a debug session tied to the run node, and each later new port attaches
 * another debugger.
 */
package fleet.java.workspace

import com.jetbrains.rhizomedb.EntityType
import fleet.common.debug.createDebugSessionEntity
import fleet.common.topology.all
import fleet.java.common.attachJvmDebugger
import fleet.java.protocol.JvmDebugAddress
import fleet.java.protocol.JvmDebugConfiguration
import fleet.java.protocol.jvmDebuggerId
import fleet.kernel.change
import fleet.kernel.plugins.findPluginScope
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.OutputProcessingResult
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.workspace.run.api.withStdoutLineObserver
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

internal data class WaitForAppStartedOutputProcessor(override val eid: Int) : RunTaskOutputProcessor {

  override suspend fun processOutput(runTask: RunTask,
                                     previousOutput: RunOutput,
  )
    : OutputProcessingResult {
    val runNodeEntity = previousOutput.runNodeEntity
    val autoAttachJvmDebugger =
      runTask.autoAttachJvmDebugger

    if (!autoAttachJvmDebugger) {
      return OutputProcessingResult(previousOutput)
    }
    if (all(DebugBackendApi).none()) {
      return OutputProcessingResult(previousOutput)
    }
    // The observer lambda captures these and keeps them across lines, so a port announced twice is
    // handled once.
    val debugPorts = HashSet<Int>()
    var firstDebugPort = true
    val scope = findPluginScope(JavaWorkspacePlugin)
    val output = previousOutput.withStdoutLineObserver(scope) { line ->
      val prefix = "Listening for transport dt_socket at address: "
      val i = line.indexOf(prefix)
      if (i == -1) {
        return@withStdoutLineObserver
      }
      val portStart = i + prefix.length
      var portEnd = portStart
      // Only the digits right after the prefix are taken, so "address: 5005 extra" yields 5005.
      while (portEnd < line.length && line[portEnd].isDigit()) {
        portEnd++
      }
      // If no digit follows the prefix, or the number overflows Int, this is null and the line is
      // ignored.
      val port = line.substring(portStart, portEnd).toIntOrNull()
      if (port != null) {
        if (port in debugPorts) {
          return@withStdoutLineObserver
        }
        val address = JvmDebugAddress(runTask.workingDir.hostId, null, port)
        // The port is recorded before the change blocks run, so a later line repeating it is
        // skipped.
        debugPorts.add(port)
        // The first port opens a debug session; later ports attach further debuggers.
        if (firstDebugPort) {
          change {
            val jvmDebugConfiguration = JvmDebugConfiguration(runTask.title, address)
            createDebugSessionEntity(jvmDebuggerId, Json.encodeToJsonElement(jvmDebugConfiguration), runNodeEntity)
          }
          firstDebugPort = false
        }
        else {
          change {
            attachJvmDebugger(address, autoAttach = true)
          }
        }
      }
    }
    return OutputProcessingResult(output)
  }

  companion object : EntityType<WaitForAppStartedOutputProcessor>(
    WaitForAppStartedOutputProcessor::class,
    ::WaitForAppStartedOutputProcessor,
    RunTaskOutputProcessor
  )
}
