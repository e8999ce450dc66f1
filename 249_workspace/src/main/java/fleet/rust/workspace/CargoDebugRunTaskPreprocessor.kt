/*
 * Turns a cargo run task marked as debug into two tasks: it returns a build-only cargo task whose
 * meta carries a fresh random ID, and it records a hidden run-task request for a CargoDebugTask
 * that holds the same ID and the original executable arguments. The hidden request is written
 * inside a change before the build task is returned.
 */
package fleet.rust.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.debug
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.kernel.change
import fleet.protocol.run.RunTask
import fleet.rust.protocol.CargoDebugTask
import fleet.rust.protocol.CargoRunTask
import fleet.util.UID
import fleet.workspace.run.api.RunTaskPreprocessor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

data class CargoDebugRunTaskPreprocessor(override val eid: EID) : RunTaskPreprocessor {
  companion object : EntityType<CargoDebugRunTaskPreprocessor>(CargoDebugRunTaskPreprocessor::class, ::CargoDebugRunTaskPreprocessor, RunTaskPreprocessor)

  override suspend fun preprocess(runTask: RunTask): RunTask {
    if (!runTask.debug) {
      return runTask
    }

    val cargoRunTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<CargoRunTask>(runTask.task)
    /**
     * Both words are looked for anywhere in the arguments, so "test" and "--doc" together are
     * rejected before the subcommand switch.
     */
    if ("test" in cargoRunTask.cargoArgs && "--doc" in cargoRunTask.cargoArgs) {
      error("Debugging documentation tests is not supported")
    }

    /**
     * Only the first argument picks the branch; an empty list gives null and falls to the error.
     * For example, "run --release" becomes "build --release
     * --message-format=json-diagnostic-rendered-ansi".
     */
    val cargoBuildArgs = when (cargoRunTask.cargoArgs.getOrNull(0)) {
      "run" -> {
        listOf("build", *cargoRunTask.cargoArgs.drop(1).toTypedArray(), "--message-format=json-diagnostic-rendered-ansi")
      }
      "test" -> {
        // Test binaries are compiled but not run by cargo here.
        listOf(*cargoRunTask.cargoArgs.toTypedArray(), "--message-format=json-diagnostic-rendered-ansi", "--no-run")
      }
      "build" -> {
        listOf(*cargoRunTask.cargoArgs.toTypedArray(), "--message-format=json-diagnostic-rendered-ansi")
      }
      else -> error("Debugging cargo configuration with arguments \"${cargoRunTask.cargoArgs.joinToString(" ")}\" is not supported")
    }

    val cargoBuildTask =
      CargoRunTask(cargoBuildArgs, cargoRunTask.cargoExtraArgs, emptyList())
    val randomID = UID.random()
    val buildRunTask = runTask.copy(
      task = Json.encodeToJsonElement(cargoBuildTask),
      meta = buildMap {
        // The added ID is the same value that goes into CargoDebugTask, which links the build
        // output to the debug task.
        putAll(runTask.meta.filterKeys { it != "debug" }) // Filter debug meta value
        put("CARGO_BUILD_ARTIFACT_RUN_TASK_ID", randomID.id)
      }
    )
    val cargoDebugTask = CargoDebugTask(taskWithArtifactID = randomID, executableArgs = cargoRunTask.executableArgs)

    val debugRunTask = RunTask(
      runTask.title,
      CargoDebugTask.TYPE,
      runTask.workingDir,
      Json.encodeToJsonElement(cargoDebugTask),
      runTask.environment,
    )

    change {
      withDefaultPart(2) {
        RunTaskRequestEntity.new {
          it[RunTaskRequestEntity.runTaskAttr] = debugRunTask
          it[RunTaskRequestEntity.isHiddenAttr] = true
        }
      }
    }
    return buildRunTask
  }
}
