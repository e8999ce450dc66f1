/*
 * Prepares a JPS test run task when a configuration is copied. It decodes the task JSON, ignoring
 * unknown keys, and finds the filesystem for the working directory's host. It then fetches the
 * module's runtime classpath from the backend and passes it to removeFromCp with that host's path
 * separator before re-encoding the task.
 */
package fleet.language.java.jps

import fleet.api.getPathSeparator
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.projectDir
import fleet.common.topology.Filesystem
import fleet.frontend.run.api.ConfigurationCopyHandler
import fleet.java.common.getRuntimeClasspathFromBackend
import fleet.java.protocol.JpsTestRunTask
import fleet.protocol.run.RunTask
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

object JpsTestRunTaskCopyHandler : ConfigurationCopyHandler {
  override suspend fun preprocess(runTask: RunTask): RunTask {

    val jpsTestRunTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<JpsTestRunTask>(runTask.task)
    // Throws IllegalArgumentException when no filesystem is registered for the host.
    val filesystem = requireNotNull(Filesystem.lookup(runTask.workingDir.hostId)) { "Cannot find Filesystem for ${runTask.workingDir.hostId} " }
    // Falls back to the working directory when the run task has no project directory.
    val classpath = getRuntimeClasspathFromBackend(runTask.projectDir() ?: runTask.workingDir, jpsTestRunTask.module, true)
    val newTask = jpsTestRunTask.removeFromCp(classpath, filesystem.os.getPathSeparator())
    // Only the task field changes; all other fields of the run task are copied as they are.
    return runTask.copy(task = Json.encodeToJsonElement(newTask))
  }
}
