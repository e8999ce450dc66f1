/*
 * Action identifiers for the AI commit actions.
 */
package fleet.git.frontend

import elnovia.model.ActionId

object GitAiActionIds {
  val SuggestCommitMessage = ActionId("ai/suggest-commit-message")
  val ExplainCommit = ActionId("ai/explain-commit")
}
