/*
 * Lists the inline completion actions, each holding its own fixed string id.
 */
package fleet.frontend.code.inlineCompletion

import elnovia.model.ActionId

enum class InlineCompletionActionIds(id: String) {
  CompleteLine("editor/inline-completion/complete-line"),
  CompleteWord("editor/inline-completion/complete-word"),
  CompleteStatement("editor/inline-completion/complete-statement"),
  Close("editor/inline-completion/cancel");

  /**
   * Built once per constant by wrapping the constructor string in an ActionId.
   */
  val id: ActionId = ActionId(id)
}
