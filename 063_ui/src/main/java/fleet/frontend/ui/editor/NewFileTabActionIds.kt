/*
 * Action ids for the new-file tab.
 */
package fleet.frontend.ui.editor

import elnovia.model.ActionId

internal enum class NewFileTabActionIds(id: String) {
  ReplaceWithScratch("replace-new-file-tab-with-scratch");
  /**
   * Each entry wraps its string into an ActionId.
   */
  val id = ActionId(id)
}
