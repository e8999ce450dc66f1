/*
 * Lists the file tree's action identifiers, each constant mapping a string key to an ActionId.
 */
package fleet.frontend.filetree

import elnovia.model.ActionId

enum class WorkspaceTreeActionId(id: String) {
  // files tool actions
  NewFilesTree("files/new-tool"),
  JumpToFilesTree("files/jump-to-tool"),

  RemoveFile("files/remove-folder"),
  DeleteFileOrFolder("files/delete"),

  // reveal in actions
  ShowInBrowser("files/show-in-browser"),
  ShowInFiles("files/show-in-files"),
  ShowInFileManager("files/show-in-file-manager"),
  
  PreviousCombinedFolder("files/previous-combined-folder"),
  NextCombinedFolder("files/next-combined-folder"),
  ;

  /**
   * Built once per constant from the constructor string; for example, RemoveFile wraps
   * "files/remove-folder".
   */
  val id: ActionId = ActionId(id)
}
