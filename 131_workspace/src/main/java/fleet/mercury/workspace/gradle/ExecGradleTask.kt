package fleet.mercury.workspace.gradle

import fleet.api.FileAddress
import fleet.api.exec.ExecApiProcess
import fleet.common.ExecService
import fleet.common.fs.service
import fleet.common.topology.Host
import fleet.gradle.protocol.GradleRunTask

/**
 * Runs the Gradle task with the exec service of the given host.
 */
internal suspend fun execGradleTask(projectDir: FileAddress?, task: GradleRunTask, workingDir: FileAddress, environment: Map<String, String>, host: Host): ExecApiProcess {
  val execService = requireNotNull(service<ExecService>(host.hostId)) { "Cannot find ExecService for ${host.hostId}" }
  return fleet.gradle.workspace.execGradleTask(projectDir, task, workingDir, environment, execService)
}
