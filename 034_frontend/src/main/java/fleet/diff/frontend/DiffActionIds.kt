/*
 * Gives each diff action a fixed string identifier.
 */
package fleet.diff.frontend

import elnovia.model.ActionId

enum class DiffActionIds(id: String) {
  Navigate("navigate-in-diff"),
  ToggleChunk("git/toggle-chunk"),
  OpenNewDiff("diff/open-new-diff"),
  DiffWithClipboard("diff/with-clipboard"),
  DiffTwoFiles("diff/two-files"),
  OpenFileInEmptyDiff("open-file-in-empty-diff")
  ;
  /**
   * The constructor string is not kept; only its ActionId wrapper is stored, one per constant.
   */
  val id: ActionId = ActionId(id)
}
