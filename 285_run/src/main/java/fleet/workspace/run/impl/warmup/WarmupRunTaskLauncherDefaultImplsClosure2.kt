/*
 * Runs the named tasks from the project's run configuration one after another, with output going
 * to the producer scope. It finds the run config document for the project root, parses its JSON,
 * picks the configuration object for each requested name and passes each to the launcher's runTask
 * in turn.
 */
package fleet.workspace.run.impl.warmup

import andel.text.charSequence

import fleet.api.FileAddress
import fleet.api.parent
import fleet.common.document.getDocumentFileEntity
import fleet.common.run.impl.RunConfigDocumentEntity
import fleet.common.run.impl.config.readFleetJsonRunConfiguration
import fleet.util.cancellationToken

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.job
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

internal class WarmupRunTaskLauncherDefaultImplsClosure2(
  private val taskNames: List<String>,
  private val launcher: WarmupRunTaskLauncher,
  private val projectRoot: FileAddress,
) : suspend (ProducerScope<String>) -> Unit {
  override suspend fun invoke(scope: ProducerScope<String>) {
    // the run config document lies two directory levels below the project root
    val runConfig = RunConfigDocumentEntity.all().find { runConfigEntity ->
      runConfigEntity.document.getDocumentFileEntity()?.fileAddress?.parent()?.parent() == projectRoot
    } ?: return

    // The cancellation token comes from the producer's job; text that does not parse to a
    // configuration ends the run with nothing sent.
    val config = runConfig.document.text.view().charSequence().readFleetJsonRunConfiguration(scope.coroutineContext.job.cancellationToken())
                 ?: return
    // A missing or non-array configurations field becomes an empty list, and entries that are not
    // objects are dropped.
    val configurations = (config["configurations"] as? JsonArray ?: emptyList<JsonElement>())
      .filterIsInstance<JsonObject>()
    // Order follows taskNames, not the file; unmatched names are skipped, and for duplicate names
    // in the file the first match is used.
    val tasksConfigurations = taskNames.mapNotNull { taskName -> configurations.find { it["name"].asString() == taskName } }
    println("Configurations to run: $tasksConfigurations")
    for (taskConfig in tasksConfigurations) {
      println("Running '${taskConfig["name"].asString()}' task")
      // The next task starts only after this runTask call returns.
      with(launcher) { scope.runTask(taskConfig, projectRoot) }
      println("'${taskConfig["name"].asString()}' task finished")
    }
  }
}
