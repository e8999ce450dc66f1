/*
 * Reports the AI completion action ids inside a ContributionScope.
 */
@file:JvmName("AiCompletionActionIdsKt")

package fleet.aiCompletion.frontend

import fleet.frontend.actions.reportedActions
import fleet.frontend.ai.AiFrontendActionIds
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.registerAiActionIds() {
  reportedActions {
    // Takes every enum id in declaration order, then appends the AI-completion toggle id.
    AiCompletionActionIds.entries.map(AiCompletionActionIds::id) + AiFrontendActionIds.toggleAiCompletion.id
  }
}
