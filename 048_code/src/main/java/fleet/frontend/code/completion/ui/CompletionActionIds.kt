/*
 * Names three completion actions and wraps each string id in an ActionId when the enum constant is
 * built.
 */
package fleet.frontend.code.completion.ui

import elnovia.model.ActionId

internal enum class CompletionActionIds(id: String) {
  InsertSelected("editor/completion/insert-selected-item"),
  ReplaceWithSelected("editor/completion/replace-with-selected-item"),
  ShowDocumentation("editor/completion/show-documentation");

  val id: ActionId = ActionId(id)
}
