/*
 * Lists further file tree actions; each constant exposes its string as an ActionId built once per
 * constant.
 */
package fleet.frontend.filetree

import elnovia.model.ActionId

enum class WorkspaceTreeActionIds(id: String) {
  Open("files/open-context-menu"),

  OpenInSplit("open-in-split"),

  InitFileCreation("files/new-file"),

  InitFolderCreation("files/new-folder"),

  InitRename("files/rename"),

  CancelRename("files/rename-cancel"),

  CopyName("files/copy-name"),
  ;
  
  val id: ActionId = ActionId(id)
}
