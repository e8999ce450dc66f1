package fleet.aiCompletion.frontend

import fleet.dock.connectors.fus.EventContext
import fleet.dock.connectors.fus.ValidationResult
import fleet.dock.connectors.fus.ValidationRule

class PSIClassNameValidator() : ValidationRule {
  companion object {
    val RULE_ID = "fleet.completion.ml.psiclass"
  }

  // Every value is rejected, so no class names are reported
  override fun validate(
    data: String,
    context: EventContext,
  ): ValidationResult {
    // Returning REJECTED for every value makes the event carry no class names while still being
    // registered.
    return ValidationResult.REJECTED
  }
}
