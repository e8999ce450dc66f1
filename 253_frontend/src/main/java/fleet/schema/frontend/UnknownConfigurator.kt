/*
 * Reports a configurator id that could not be resolved as a schema problem with fixed Warning
 * severity.
 */
package fleet.schema.frontend

import fleet.common.fs.ConfiguratorId
import fleet.schema.common.Schema
import fleet.schema.common.Severity

internal data class UnknownConfigurator(
  val configuratorId: ConfiguratorId,
) : Schema.Problem {
  override val severity: Severity = Severity.Warning
  override val message: String = "Cannot find a toolchain for name ${configuratorId.id}"
}
