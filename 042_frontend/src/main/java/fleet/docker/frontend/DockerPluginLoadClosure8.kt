package fleet.docker.frontend

import fleet.docker.frontend.schema.DockerRunOptionsCompleter
import fleet.schema.frontend.SchemaCompleter

/** Completes the options of `docker run` where the schema expects run options. */
internal object DockerPluginLoadClosure8 : () -> SchemaCompleter {
  override fun invoke(): SchemaCompleter = DockerRunOptionsCompleter
}
