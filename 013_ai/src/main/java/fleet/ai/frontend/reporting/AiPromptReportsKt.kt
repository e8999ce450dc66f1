/*
 * Within a contribution scope, registers the accept-all validator under its rule id, then
 * registers the AI prompt event group under the Ai API kind.
 */
package fleet.ai.frontend.reporting

import fleet.common.fus.customValidation
import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.registerAiEvents() {
  customValidation(AiPromptReports.LLMAcceptingValidator.RULE_ID) { AiPromptReports.LLMAcceptingValidator() }
  eventLogGroup(AiPromptReports::eventGroup, FusApiKind.Ai)
}
