package fleet.frontend.fus.reports

import fleet.dock.connectors.fus.EventContext
import fleet.dock.connectors.fus.ValidationResult
import fleet.dock.connectors.fus.ValidationRule

/**
 * Accepts only the configurator ids that the project report counts (the backend labels); anything
 * else is rejected.
 */
class ConfiguratorValidator : ValidationRule {
  override fun validate(data: String, context: EventContext): ValidationResult = validate(data)

  fun validate(data: String): ValidationResult =
    if (data in backendLabels) ValidationResult.ACCEPTED else ValidationResult.REJECTED
}
