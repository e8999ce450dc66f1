/*
 * Enumerates four editor actions, each turning its short name into an ActionId under the editor
 * prefix.
 */
package fleet.frontend.code.highlighting

import elnovia.model.ActionId

enum class HighlightingPlaceholderActionId(id: String) {
  ActivatePlaceholder("activate-placeholder"),
  DropPlaceholder("drop-placeholder"),
  PlaceholderNext("next-placeholder"),
  PlaceholderPrev("previous-placeholder");

  /**
   * Built from the constructor parameter; for example, DropPlaceholder yields
   * ActionId("editor/drop-placeholder").
   */
  val id = ActionId("editor/$id")
}
