/*
 * Registers a setup builder for each Docker run task type: run, build and compose-up. Each builder
 * is keyed by the TYPE constant from the protocol.
 */
package fleet.docker.frontend

import fleet.docker.protocol.DockerBuildRunTask
import fleet.docker.protocol.DockerComposeUpTask
import fleet.docker.protocol.DockerRunRunTask
import fleet.frontend.run.api.RunTaskRegistrar

internal object DockerPluginLoadClosure9 : (RunTaskRegistrar) -> Unit {
  override fun invoke(runTasks: RunTaskRegistrar) {
    with(runTasks) {
      task(DockerRunRunTask.TYPE, DockerPluginLoadClosure9x1)
      task(DockerBuildRunTask.TYPE, DockerPluginLoadClosure9x2)
      // Compose-up uses the named setup object, which sets its icon and schema.
      task(DockerComposeUpTask.TYPE, DockerComposeUpTaskSetup)
    }
  }
}
