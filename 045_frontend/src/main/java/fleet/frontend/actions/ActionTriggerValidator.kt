/*
 * Accepts a trigger identifier when it equals a CommonTrigger id or names an ActionEntity from an
 * allowed plugin, and rejects it otherwise.
 */
package fleet.frontend.actions

import com.jetbrains.rhizomedb.entities
import fleet.common.fus.validation.isFromAllowedPlugin
import fleet.common.isInternalMode
import fleet.dock.connectors.fus.EventContext
import fleet.dock.connectors.fus.ValidationResult
import fleet.dock.connectors.fus.ValidationRule
import elnovia.model.ActionId
import elnovia.model.CommonTrigger

class ActionTriggerValidator : ValidationRule {
  override fun validate(data: String, context: EventContext): ValidationResult {
    val isSafeToReport = isSafeToReport(data)

    // getAndUpdate lowers reported by one, never below zero, and returns the old value. An error
    // is therefore logged only while the counter was positive. For example, starting at 2, two
    // unregistered triggers log and later ones stay silent.
    if (!isSafeToReport && isInternalMode() && reported.getAndUpdate { value -> (value - 1).coerceAtLeast(0) } > 0) {
      logger.error(
        Throwable("Action trigger $data was reported, but not registered. This is internal-mode-only error, please report it")
      )
    }

    return if (isSafeToReport) ValidationResult.ACCEPTED else ValidationResult.REJECTED
  }

  companion object {
    val RULE_ID: String = "fleet.actions.trigger"
  }

  fun isSafeToReport(triggerIdent: String): Boolean {
    if (CommonTrigger.entries.any { it.id == triggerIdent }) return true
    // One matching entity from an allowed plugin is enough, and no match yields false.
    return entities(ActionEntity.identifierAttr, ActionId(triggerIdent))
      .any { ValidationRule.isFromAllowedPlugin(it) }
  }
}
