/*
 * Validates a comma-separated list of toolchain ids for usage reporting. Each trimmed id is
 * checked with ConfiguratorValidator, and the whole list is rejected if any single id is rejected.
 */
package fleet.plugins.smartMode.frontend

import fleet.dock.connectors.fus.EventContext
import fleet.dock.connectors.fus.ValidationResult
import fleet.dock.connectors.fus.ValidationRule
import fleet.frontend.fus.reports.ConfiguratorValidator

class ToolchainsListValidator : ValidationRule {
  override fun validate(data: String, context: EventContext): ValidationResult = validate(data)


  fun validate(data: String): ValidationResult {
    // An empty string still yields one empty id to check.
    val toolchainIds = data.split(",").map { it.trim() }

    val configuratorValidator = ConfiguratorValidator()
    for (toolchainId in toolchainIds) {
      val validation = configuratorValidator.validate(toolchainId)
      // Any result other than REJECTED lets the loop continue.
      if (validation == ValidationResult.REJECTED) {
        return ValidationResult.REJECTED
      }
    }
    return ValidationResult.ACCEPTED
  }

  companion object {
    const val RULE_ID: String = "fleet.settings.toolchains"
  }
}
