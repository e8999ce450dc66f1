/*
 * Accepts a reported strategy name only if some completion provider entity from an allowed plugin
 * lists it among its context strategies. Any other string is rejected.
 */
package fleet.aiCompletion.frontend

import fleet.common.fus.validation.isFromAllowedPlugin
import fleet.dock.connectors.fus.EventContext
import fleet.dock.connectors.fus.ValidationResult
import fleet.dock.connectors.fus.ValidationRule

class StrategyValidator() : ValidationRule {
  companion object {
    val RULE_ID = "fleet.ai.strategy"
  }

  override fun validate(data: String, context: EventContext): ValidationResult {
    val isSafeToReport =
      AiCompletionProviderEntity.all()
        .filter { ValidationRule.isFromAllowedPlugin(it) }
        .flatMap { it.provider.contextStrategies }
        .contains(data)
    return if (isSafeToReport) ValidationResult.ACCEPTED else ValidationResult.REJECTED
  }
}
