/*
 * Accepts an action id for reporting only when the id reports itself safe to report. In internal
 * mode, unsafe ids that are not trigger ids are also logged as errors.
 */
package fleet.frontend.actions

import fleet.common.isInternalMode
import fleet.dock.connectors.fus.EventContext
import fleet.dock.connectors.fus.ValidationResult
import fleet.dock.connectors.fus.ValidationRule
import elnovia.model.ActionId

internal class ActionIdValidator : ValidationRule {
  override fun validate(data: String, context: EventContext): ValidationResult {
    val isSafeToReport = ActionId(data).isSafeToReportAction()
    if (!isSafeToReport && isInternalMode()) {
      // trigger ids are rejected without logging an error
      if (ActionTriggerValidator().isSafeToReport(data)) {
        return ValidationResult.REJECTED
      }
      // the counter limits how many unregistered ids get logged
      if (reported.getAndUpdate { if (it > 0) it - 1 else 0 } > 0)
        logger.error(Throwable("Action id $data was reported, but not registered. This is internal-mode-only error, please report it"))
    }
    // Logging never changes the outcome, which depends only on isSafeToReport.
    return if (isSafeToReport) ValidationResult.ACCEPTED else ValidationResult.REJECTED
  }
  companion object { val RULE_ID: String = "fleet.actions.id" }
}
