package fleet.rust.workspace

import com.jetbrains.rhizomedb.add
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.SequentialRunNodeEntity
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.root
import fleet.kernel.change
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.kernel.waitFor
import fleet.kernel.waitForNotNull
import fleet.rust.protocol.CargoDebugTask
import fleet.util.UID
import fleet.rpc.core.Blob
import fleet.workspace.run.api.RunOutput

import kotlinx.coroutines.channels.Channel
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * Reads the JSON messages of a cargo build started for a debug run: the rendered compiler messages
 * and the plain lines go on to the run's output, and the executable of the last built artifact is
 * handed to the debug task [debugTaskId] through a shared [CargoArtifactPathSharedEntity] once the
 * build ends.
 */
internal suspend fun postProcessBuildArtifactNoRun(runSessionOutput: RunOutput, debugTaskId: String): RunOutput {
  val process = runSessionOutput.execApiProcess
  val output = Channel<Blob>(Channel.BUFFERED)
  findPluginScope(RustWorkspacePlugin).saga(runSessionOutput.runNodeEntity) {
    var executable: String? = null
    val pending = StringBuilder()
    try {
      for (blob in process.stdout) {
        pending.append(blob.bytes.decodeToString())
        while (true) {
          val end = pending.indexOf('\n')
          if (end < 0) break
          val line = pending.substring(0, end).trimEnd('\r')
          pending.delete(0, end + 1)
          executable = forwardCargoMessage(line, output) ?: executable
        }
      }
      if (pending.isNotEmpty()) executable = forwardCargoMessage(pending.toString(), output) ?: executable
    }
    finally {
      output.close()
      val path = executable
      change {
        if (path != null) shared(CargoLauncherCargoArtifactPathSharedEntityClosure2x1(debugTaskId, path))
        else shared {
          new(CargoArtifactPathSharedEntity) {
            it[CargoArtifactPathSharedEntity.idAttr] = UID.fromString(debugTaskId)
          }
        }
      }
    }
    // The debug run that takes the artifact (the run of the hidden request whose CargoDebugTask names it) is a step of this
    // run's root, as the program's run is a step of its build's in a Go configuration: its session's root run is then the
    // configuration's, which the Debug view's Rerun reruns. This run stopped (a Rerun stops it before it runs the
    // configuration again) stops that debug run too, which ends its debug session.
    val debugRun = waitForNotNull {
      RunTaskRequestEntity.all().filter { it.runTask.type == CargoDebugTask.TYPE }
        .firstOrNull { jsonIgnoreUnknownKeys.value.decodeFromJsonElement(CargoDebugTask.serializer(), it.runTask.task).taskWithArtifactID == UID.fromString(debugTaskId) }
        ?.runNodeEntity
    }
    change { shared { (runSessionOutput.runNodeEntity.root as SequentialRunNodeEntity).nodes.add(debugRun) } }
    waitFor { runSessionOutput.runNodeEntity.root.status == RunNodeStatus.STOPPED }
    change {
      shared {
        if (!debugRun.status.terminal) debugRun.status = RunNodeStatus.STOPPED
      }
    }
  }
  return runSessionOutput.copy(execApiProcess = process.copy(stdout = output))
}

/** Sends what [line] shows to the user into [output]; gives the executable when the line reports a built one. */
private suspend fun forwardCargoMessage(line: String, output: Channel<Blob>): String? {
  val message = runCatching { Json.parseToJsonElement(line) as? JsonObject }.getOrNull()
  if (message == null) {
    if (line.isNotBlank()) output.send(Blob("$line\r\n".encodeToByteArray()))
    return null
  }
  return when ((message["reason"] as? JsonPrimitive)?.contentOrNull) {
    "compiler-message" -> {
      val rendered = ((message["message"] as? JsonObject)?.get("rendered") as? JsonPrimitive)?.contentOrNull
      if (rendered != null) output.send(Blob(rendered.replace("\n", "\r\n").encodeToByteArray()))
      null
    }
    "compiler-artifact" -> (message["executable"] as? JsonPrimitive)?.contentOrNull
    else -> null
  }
}
