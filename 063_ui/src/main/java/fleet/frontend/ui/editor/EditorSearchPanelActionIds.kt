/*
 * Enumerates the editor search panel's actions, each constant carrying the string identifier of
 * the action it stands for.
 */
package fleet.frontend.ui.editor

import elnovia.model.ActionId

internal enum class EditorSearchPanelActionIds(id: String) {
  AddAllToSelection("editor/add-all-occurrences-to-selection"),
  AddNextToSelection("editor/add-next-occurrence-to-selection"),
  AddPrevToSelection("editor/add-previous-occurrence-to-selection"),
  Clear("editor/clear-search"),

  SelectPrev("editor/select-previous-occurrence"),
  SelectNext("editor/select-next-occurrence"),
  /**
   * Uses its own identifier, distinct from the one SelectPrev carries.
   */
  SelectPrev2("editor/previous-occurrence"),

  InsertNewLine("editor/insert-newline"),
  ReplaceOne("editor/replace-one"),
  ReplaceAll("editor/replace-all"),

  HistoryNext("editor/next-history-item"),
  HistoryPrevious("editor/previous-history-item"),

  ExpandReplaceSection("editor/expand-replace-section"),
  HideReplaceSection("editor/hide-replace-section")
  ;

  /**
   * The constructor parameter is not a property, so this wrapped ActionId is the only way callers
   * reach a constant's identifier; it is built once per constant.
   */
  val id = ActionId(id)
}
