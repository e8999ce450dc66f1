/*
 * Lets a dlv exec task start a debug session once the debugger reports where it listens.
 * processOutput passes the output of other task types through unchanged, and for DlvExecTask wraps
 * it so stdout lines are parsed for the API server port. The first port found yields a
 * DebugSessionEntity under the run node, whose payload is a JSON-encoded GoDebuggerAddress of the
 * task's host and that port.
 */
package fleet.go.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.entities
import fleet.api.HostId
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.createDebugSessionEntity
import fleet.common.run.api.RunNodeEntity
import fleet.go.protocol.GoDebuggerAddress
import fleet.go.protocol.goDebuggerId
import fleet.kernel.change
import fleet.kernel.plugins.findPluginScope
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.OutputProcessingResult
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.workspace.run.api.withStdoutLineObserver
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

data class GoDebugSessionStarter(override val eid: EID) : RunTaskOutputProcessor {
  companion object : EntityType<GoDebugSessionStarter>(GoDebugSessionStarter::class, ::GoDebugSessionStarter, RunTaskOutputProcessor)

  override suspend fun processOutput(
    runTask: RunTask,
    previousOutput: RunOutput,
  ): OutputProcessingResult {
    val runOutput =
      when (runTask.type) {
        DlvExecTask.TYPE -> observedOutput(runTask, previousOutput)
        else -> previousOutput
      }
    return OutputProcessingResult(runOutput)
  }

  private suspend fun observedOutput(
    runTask: RunTask,
    previousOutput: RunOutput,
  ): RunOutput =
    withStdoutLineObserver(previousOutput, findPluginScope(GoWorkspacePlugin)) { line ->
      parsePortOrNull(line)?.let { port ->
        getOrCreateDebugSessionEntity(previousOutput.runNodeEntity, port, runTask.workingDir.hostId)
      }
    }

  // Extracts the port from the "API server listening at: <host>:<port>" line printed by dlv.
  private fun parsePortOrNull(line: String): Int? {
    val apiServerOutput = "API server listening at: "
    if (line.contains(apiServerOutput)) {
      val portSeparator = line.substringAfter(apiServerOutput).lastIndexOf(":")
      if (portSeparator != -1) {
        val portString = line.substringAfter(apiServerOutput).substring(portSeparator + 1).trim()
        val port = portString.toIntOrNull()
        if (port == null) {
          logger.warn { "Failed to parse port number from line: $line" }
        }
        return port
      }
    }
    return null
  }

  private suspend fun getOrCreateDebugSessionEntity(
    node: RunNodeEntity,
    port: Int,
    hostId: HostId,
  ): DebugSessionEntity =
    entities(DebugSessionEntity.parentAttr, node).firstOrNull() ?: change {
      entities(DebugSessionEntity.parentAttr, node).firstOrNull()
      ?: createDebugSessionEntity(
        goDebuggerId,
        Json.encodeToJsonElement(
          GoDebuggerAddress(hostId, port)
        ),
        node
      )
    }
}
