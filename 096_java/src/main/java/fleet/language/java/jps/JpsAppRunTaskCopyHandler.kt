/*
 * Rewrites a JPS application run task when it is copied. It decodes the task, asks the backend for
 * the module's runtime classpath, and passes that classpath with the host's path separator to the
 * task's removeFromCp. It then re-encodes the result into a copy of the RunTask.
 */
package fleet.language.java.jps

import fleet.api.getPathSeparator
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.findProjectRoots
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.location
import fleet.common.topology.Filesystem
import fleet.frontend.run.api.ConfigurationCopyHandler
import fleet.java.common.getRuntimeClasspathFromBackend
import fleet.java.protocol.JpsAppRunTask
import fleet.protocol.run.RunTask

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

object JpsAppRunTaskCopyHandler : ConfigurationCopyHandler {

  override suspend fun preprocess(runTask: RunTask): RunTask {
    // An explicit location is used when present; otherwise the first JPS project root above the
    // working directory is used, and first() throws if none exists.
    val projectRoot =  runTask.location() ?:
    runTask.workingDir.findProjectRoots(ConfiguratorId("JPS")).first()
    // Unknown keys are ignored on decode, but the result is encoded back with the default Json.
    val task = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<JpsAppRunTask>(runTask.task)

    val fs = Filesystem.lookup(projectRoot.fileAddress.hostId)
             ?: throw IllegalArgumentException("Cannot find FsService for $projectRoot ")
    // The task's own includeTests flag decides whether tests count toward the requested classpath.
    val cp = getRuntimeClasspathFromBackend(projectRoot, task.module, task.includeTests)
    val newTask = task.removeFromCp(cp, fs.os.getPathSeparator())
    return runTask.copy(task = Json.encodeToJsonElement(newTask))
  }
}
