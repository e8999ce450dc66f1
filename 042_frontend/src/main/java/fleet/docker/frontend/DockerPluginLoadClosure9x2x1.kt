package fleet.docker.frontend

import fleet.frontend.run.api.ConfigurationType

/**
 * Supplies the configuration type used as the schema for these run tasks; each call builds a fresh
 * instance.
 */
internal object DockerPluginLoadClosure9x2x1 : () -> ConfigurationType {
  override fun invoke(): ConfigurationType = DockerPluginLoadInvokeInlinedDefineSchemaByClassDefaultClosure9x2x1x1()
}
