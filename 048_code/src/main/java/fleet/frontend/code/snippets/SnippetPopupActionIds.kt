/*
 * Maps the snippet popup's insert and cancel commands to action identifiers.
 */
package fleet.frontend.code.snippets

import elnovia.model.ActionId

internal enum class SnippetPopupActionIds(rawId: String) {
  InsertSelected("editor/snippet/insert-selected-snippet"),
  Cancel("editor/snippet/cancel-selection");

  /**
   * Built once per constant from its raw string.
   */
  val id = ActionId(rawId)
}
