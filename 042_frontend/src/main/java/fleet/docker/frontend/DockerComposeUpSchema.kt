/*
 * Returns the compose-up configuration type, building a new schema instance on every invocation.
 */
package fleet.docker.frontend

import fleet.frontend.run.api.ConfigurationType

internal object DockerComposeUpSchema : () -> ConfigurationType {
  override fun invoke(): ConfigurationType = DockerPluginLoadInvokeInlinedDefineSchemaByClassDefaultClosure9x3x1x1()
}
