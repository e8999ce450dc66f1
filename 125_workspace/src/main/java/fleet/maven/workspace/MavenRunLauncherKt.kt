package fleet.maven.workspace

import fleet.api.FileAddress
import fleet.common.run.api.DebugSupportEntity
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.location
import fleet.common.run.api.withLocation
import fleet.kernel.plugins.ContributionScope
import fleet.maven.protocol.MavenRunTask
import fleet.maven.protocol.MavenTask
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.RunTaskPreprocessor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

internal fun constructMavenRunDependenciesRun(projectRoot: FileAddress, runTask: RunTask): RunTask {
  val mavenRunTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<MavenRunTask>(runTask.task)

  // A blank module counts as no module. With a module, -am also builds the modules it depends on.
  val (title, args) = mavenRunTask.module?.takeIf { it.isNotBlank() }?.let { module ->
    "Compile module $module" to listOf("-am", "-pl", module)
  } ?: ("Compile the project" to emptyList<String>())

  // The original task's location is carried over to the dependency build.
  return RunTask(
    title = title,
    type = MavenTask.TYPE,
    workingDir = projectRoot,
    task = Json.encodeToJsonElement(MavenTask(
      goals = listOf("install"),
      args = args,
    ))
  ).withLocation(runTask.location())
}

/**
 * Creates args for `-Dexec.args="..."` argument.
 * Elements containing spaces are wrapped in single quotes, or in double quotes when they already contain
 * a single quote; in the latter case any double quotes inside are escaped.
 *
 * @return String with list elements, separated by space and some opts for keeping the element contents as they are
 */
internal fun List<String>.toMavenExecArgs(): String {
  // Example: ["a", "b c", "it's x"] gives a 'b c' "it's x". Elements without spaces pass through
  // unchanged, quotes included.
  return joinToString(" ") { value ->
    if (" " !in value) return@joinToString value
    when {
      "'" !in value -> "'$value'"
      "'" in value && "\"" !in value -> "\"$value\""
      else -> "\"${value.replace("\"", "\\\"")}\""
    }
  }
}

fun ContributionScope.createMavenRunExtensions() {
  // Order 1 builds dependencies before order 2 adds debug parameters.
  new(BuildMavenRunPreprocessor) {
    it[RunTaskPreprocessor.typeAttr] = MavenRunTask.TYPE
    it[RunTaskPreprocessor.orderAttr] = 1
  }

  new(AddDebugParametersPreprocessor) {
    it[RunTaskPreprocessor.typeAttr] = MavenRunTask.TYPE
    it[RunTaskPreprocessor.orderAttr] = 2
  }

  new(DebugSupportEntity) {
    it[DebugSupportEntity.typeAttr] = MavenRunTask.TYPE
  }

  new(MavenRunLauncher) {
    it[RunTaskLauncher.typeAttr] = MavenRunTask.TYPE
  }
}
