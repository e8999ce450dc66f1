/*
 * Gives each text-search and goto action its id string, wrapped once per constant as an ActionId.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.model.ActionId

internal enum class FindInPathActionIds(id: String) {
  InsertNewLine("text-search/insert-newline"),
  OpenInTab("text-search/open-in-tab"),
  ReplaceOne("text-search/replace-one"),
  ReplaceAll("text-search/replace-all"),
  FindInfiles("goto/text"),
  ReplaceInFiles("search/replace");

  val id = ActionId(id)
}
