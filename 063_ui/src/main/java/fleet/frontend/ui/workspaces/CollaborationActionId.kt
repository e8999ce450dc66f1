package fleet.frontend.ui.workspaces

import elnovia.model.ActionId

/** The actions of collaborative sessions; each constant wraps its id text in an ActionId once. */
enum class CollaborationActionId(idText: String) {
  CopyWorkspaceLink("collaboration-copy-workspace-link"),
  EndSession("collaboration-end-session"),
  LeaveSession("collaboration-leave-session"),
  ShowConnectDialog("collaboration-show-connect-dialog");

  val id = ActionId(idText)
}
