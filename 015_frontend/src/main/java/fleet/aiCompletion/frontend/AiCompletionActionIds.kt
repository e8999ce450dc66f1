/*
 * Lists the AI completion actions, each with its ActionId.
 */
package fleet.aiCompletion.frontend

import elnovia.model.ActionId

enum class AiCompletionActionIds(id: String) {
  Close("ai-completion/close-ai-completion"),
  Complete("ai/complete-statement"),
  CompleteWord("ai/complete-word"),
  CompleteLine("ai/complete-line");

  /**
   * Wraps each constructor string into an ActionId.
   */
  val id = ActionId(id)
}
