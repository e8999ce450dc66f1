package fleet.docker.frontend

import fleet.docker.frontend.schema.DockerImageCompleter
import fleet.schema.frontend.SchemaCompleter

/** Completes Docker image names (local images and registry search) where the schema expects one. */
internal object DockerPluginLoadClosure7 : () -> SchemaCompleter {
  override fun invoke(): SchemaCompleter = DockerImageCompleter
}
