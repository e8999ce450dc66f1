/*
 * Results a schema daemon reports at a config location: either a highlight with Info, Warning or
 * Error severity and a message, or an execution code-vision element.
 */
package fleet.schema.frontend.v2

import fleet.protocol.code.daemon.DaemonApi

sealed interface ConfigSchemaDaemon {
  val location: ConfigSchemaLocation

  data class Highlight(
    override val location: ConfigSchemaLocation,
    val severity: Severity,
    val message: String
  ) : ConfigSchemaDaemon {
    enum class Severity {
      Info, Warning, Error
    }
  }

  data class Execution(
    override val location: ConfigSchemaLocation,
    val daemonExecution: DaemonApi.CodeVisionElementData.ExecutionCodeVisionElementData,
  ) : ConfigSchemaDaemon
}
