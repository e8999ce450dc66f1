/*
 * Runs warmup tasks named in the comma-separated warmupRunTasks property for a project root. It
 * finds the run config document whose file sits two directories below that root and parses its
 * JSON. It then runs the configurations whose names match the listed tasks, one at a time, through
 * runTask.
 */
package fleet.workspace.run.impl.warmup

import andel.text.charSequence
import fleet.api.FileAddress
import fleet.api.parent
import fleet.common.document.documentFileEntity
import fleet.common.run.impl.RunConfigDocumentEntity
import fleet.common.run.impl.config.readFleetJsonRunConfiguration
import fleet.util.cancellationToken
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.job
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

internal object WarmupRunTaskLauncherWarmupExtensionsClosure1x1 : (FileAddress) -> Flow<String> {
  override fun invoke(projectRoot: FileAddress): Flow<String> {
    // Blank entries are dropped, so "a,,b" yields [a, b]; a missing property gives null and takes
    // the empty-flow branch.
    val tasks: List<String>? = warmupProperty("warmupRunTasks")?.split(",")?.filter { it.isNotBlank() }
    return if (tasks.isNullOrEmpty()) {
      println("Warmup run tasks were not set")
      emptyFlow()
    } else {
      channelFlow<String> {
        // the run config document lives two levels below the project root
        val runConfig = RunConfigDocumentEntity.all().firstOrNull {
          it.document.documentFileEntity?.fileAddress?.parent()?.parent() == projectRoot
        }
        if (runConfig == null) return@channelFlow
        val content = charSequence(runConfig.document.text.view())
        // A null parse result ends the flow without running anything; parsing is cancelled
        // together with this flow's job.
        val fleetConfig = readFleetJsonRunConfiguration(content, cancellationToken(coroutineContext.job)) ?: return@channelFlow
        val configurations: List<JsonObject> = (fleetConfig["configurations"] as? JsonArray ?: emptyList<JsonElement>()).filterIsInstance<JsonObject>()
        // Order follows the property, not the file; names with no matching configuration are
        // skipped, and only the first configuration with a given name is used.
        val warmupConfigurations = tasks.mapNotNull { taskName ->
          configurations.firstOrNull {
            it["name"].asString() == taskName
          }
        }
        println("Configurations to run: $warmupConfigurations")
        warmupConfigurations.forEach { warmupConfiguration ->
          println("Running '${warmupConfiguration["name"].asString()}' task")
          // Each runTask call returns before the next task starts.
          runTask(warmupConfiguration, projectRoot)
          println("'${warmupConfiguration["name"].asString()}' task finished")
        }
      }
    }
  }

}
