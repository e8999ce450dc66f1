/*
 * Configures compose-up run tasks by giving them the Docker icon and the compose-up schema.
 */
package fleet.docker.frontend

import fleet.frontend.icons.IconKeys
import fleet.frontend.run.api.RunTaskBuilder

internal object DockerComposeUpTaskSetup : (RunTaskBuilder) -> Unit {
  override fun invoke(taskBuilder: RunTaskBuilder): Unit = with(taskBuilder) {
    icon = IconKeys.docker
    schemaBuilder(DockerComposeUpSchema)
  }
}
