package fleet.docker.frontend

import fleet.frontend.icons.IconKeys
import fleet.frontend.run.api.RunTaskBuilder

/**
 * Setup for these run tasks: sets the icon and binds their schema.
 */
internal object DockerPluginLoadClosure9x2 : (RunTaskBuilder) -> Unit {
  override fun invoke(taskBuilder: RunTaskBuilder): Unit = with(taskBuilder) {
    icon = IconKeys.docker
    schemaBuilder(DockerPluginLoadClosure9x2x1)
  }
}
