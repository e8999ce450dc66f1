/*
 * Before a JPS application run configuration is copied, rewrites its task so that the module's
 * runtime classpath, fetched from the backend, goes through removeFromCp. The OS of the working
 * directory's host supplies the path separator that is passed along with it.
 */
package fleet.language.java.jps

import fleet.api.FileAddress
import fleet.api.getPathSeparator
import fleet.common.run.api.configuration
import fleet.common.run.api.projectDir
import fleet.common.topology.Filesystem
import fleet.frontend.run.api.ConfigurationCopyHandler
import fleet.java.common.getRuntimeClasspathFromBackend
import fleet.java.protocol.JpsAppRunTask
import fleet.protocol.run.RunTask
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

object JpsAppRunTaskCopyHandler : ConfigurationCopyHandler {
  override suspend fun preprocess(runTask: RunTask): RunTask {
    val jpsTask = runTask.configuration<JpsAppRunTask>()
    // Throws IllegalArgumentException when no Filesystem is registered for the working directory's
    // host.
    val fs = requireNotNull(Filesystem.lookup(runTask.workingDir.hostId)) {
      "Cannot find Filesystem for ${runTask.workingDir.hostId} "
    }
    // Uses the working directory when the run task has no project directory.
    val projectDir: FileAddress = runTask.projectDir() ?: runTask.workingDir
    val cp = getRuntimeClasspathFromBackend(projectRootDir = projectDir, module = jpsTask.module,
                                            includeTests = jpsTask.includeTests)
    // Only the task JSON is replaced, and copy keeps every other RunTask field.
    return runTask.copy(task = Json.encodeToJsonElement(jpsTask.removeFromCp(entriesToRemove = cp, pathSeparator = getPathSeparator(fs.os))))
  }
}
