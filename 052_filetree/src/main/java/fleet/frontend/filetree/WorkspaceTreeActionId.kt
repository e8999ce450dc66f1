/*
 * Lists workspace file tree actions; each constant wraps its string identifier as an ActionId.
 */
package fleet.frontend.filetree

import elnovia.model.ActionId

enum class WorkspaceTreeActionId(id: String) {
  NewFilesTree(id = "files/new-tool"),

  JumpToFilesTree(id = "files/jump-to-tool"),

  RemoveFile(id = "files/remove-folder"),

  DeleteFileOrFolder(id = "files/delete"),

  ShowInBrowser(id = "files/show-in-browser"),

  ShowInFiles(id = "files/show-in-files"),

  ShowInFileManager(id = "files/show-in-file-manager"),

  PreviousCompactFolder(id = "files/previous-compact-folder"),

  NextCompactFolder(id = "files/next-compact-folder"),
  ;
  
  /**
   * The ActionId is built once per constant from the constructor string, so every read returns the
   * same instance.
   */
  val id: ActionId = ActionId(id)
}
