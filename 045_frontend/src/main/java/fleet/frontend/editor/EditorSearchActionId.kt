/*
 * Lists editor search and occurrence-selection actions, each wrapping its slash-separated string
 * in an ActionId.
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
   * The constructor string is a plain parameter, not a property, so this ActionId is the only way
   * to reach it afterwards.
   */
  val id = ActionId(id)
}
