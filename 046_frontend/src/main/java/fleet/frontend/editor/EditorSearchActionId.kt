/*
 * Maps each find, replace and occurrence-selection command to an ActionId built from its string.
 */
package fleet.frontend.editor

import elnovia.model.ActionId

enum class EditorSearchActionId(id: String) {
  Open("editor/find"),
  OpenWithReplace("editor/replace"),
  Close("editor/search/close"),
  SelectNextOccurrence("editor/select-next-occurrence"),
  SelectPrevOccurrence("editor/select-previous-occurrence"),
  SelectAllOccurrences("editor/select-all-occurrences"),
  AddNextOccurenceToSelection("editor/add-next-occurrence-to-selection"),
  AddPrevOccurenceToSelection("editor/add-previous-occurrence-to-selection"),
  RemovePreviousOccurenceFromSelection("editor/remove-previous-occurrence-from-selection");

  /**
   * The raw string is only a constructor parameter, so callers can reach the value only through
   * this ActionId.
   */
  val id = ActionId(id)
}
