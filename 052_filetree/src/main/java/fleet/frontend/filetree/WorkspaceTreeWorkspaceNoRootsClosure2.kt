/*
 * Turns link clicks in the empty-workspace message into an action. Only a clickable link tagged
 * exactly "aiProject" runs the file-tree AI project entry action; every other link does nothing.
 */
package fleet.frontend.filetree

import androidx.compose.ui.text.LinkAnnotation

import fleet.frontend.ai.AiProjectEntryPointAction

import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal object WorkspaceTreeWorkspaceNoRootsClosure2 : (HandlerScope, LinkAnnotation) -> Unit {
  override fun invoke(scope: HandlerScope, link: LinkAnnotation) {
    if (link is LinkAnnotation.Clickable && link.tag == "aiProject") {
      scope.actionContext.performAction(AiProjectEntryPointAction.FileTree.id)
    }
  }
}
