/*
 * Registers the strategy validation rule and the AI completion event group, as the main statistics
 * API, for a contribution scope.
 */
@file:JvmName("AiCompletionReportsKt")

package fleet.aiCompletion.frontend

import fleet.common.fus.customValidation
import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.registerCompletionEvents() {
  customValidation(StrategyValidator.RULE_ID) { StrategyValidator() }
  eventLogGroup(AiCompletionReports::EventGroup, FusApiKind.Main)
}
