package fleet.go.workspace

import fleet.api.FileAddress
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import kotlinx.serialization.json.Json

/**
 * A run task titled [title] that runs [commandLineTask] in [workingDir] after [dependencies]; its payload is the
 * command line in JSON, tagged with [CommandLineTask.TYPE] so that the command line launcher runs it.
 */
internal fun toRunTask(
  commandLineTask: CommandLineTask,
  title: String,
  workingDir: FileAddress,
  environment: Map<String, String>,
  dependencies: List<RunTask>,
): RunTask =
  RunTask(title = title, type = CommandLineTask.TYPE, workingDir = workingDir,
          task = Json.encodeToJsonElement(CommandLineTask.serializer(), commandLineTask),
          environment = environment,
          dependencies = dependencies)
