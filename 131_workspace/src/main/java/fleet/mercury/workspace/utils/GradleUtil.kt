/*
 * Wraps a Gradle task as a generic run task, with this task JSON-encoded as its payload under the
 * Gradle task type.
 */
package fleet.mercury.workspace.utils

import fleet.api.FileAddress
import fleet.common.fs.findProjectRoots
import fleet.common.run.api.withLocation
import fleet.gradle.common.GRADLE_CONFIGURATOR_ID
import fleet.gradle.protocol.GradleRunTask
import fleet.protocol.run.RunTask
import kotlinx.serialization.json.Json
import kotlin.sequences.singleOrNull

fun GradleRunTask.toRunTask(title: String, projectRoot: FileAddress): RunTask {
  val type = GradleRunTask.TYPE
  // The location is null unless exactly one Gradle project root is found.
  return RunTask(title, type, projectRoot, Json.encodeToJsonElement(GradleRunTask.serializer(), this))
    .withLocation(findProjectRoots(projectRoot, GRADLE_CONFIGURATOR_ID).singleOrNull())
}
