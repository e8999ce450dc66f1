/*
 * Runs the Files tree's ShowInFiles action for the file at this segment when the pointer handler
 * fires. The action context comes from a new HandlerScope built on the captured collector with a
 * mouse initiator. The scope and pointer change passed in are not used.
 */
package fleet.frontend.navigationBar

import androidx.compose.ui.input.pointer.PointerInputChange
import fleet.api.FileAddress
import fleet.compose.theme.ActionContextCollector
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.filetree.WorkspaceTreeActionId
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import elnovia.model.performAction
import elnovia.ui.core.Initiator
import elnovia.ui.events.HandlerScope

internal class NavigationBarNavigationBarClosure1x2x1x1x1x1x1x1x1x1x1(
  private val actionContextCollector: ActionContextCollector,
  private val fileAddrAtIndex: FileAddress
) : (HandlerScope, PointerInputChange) -> Unit {
  override fun invoke(ctx: HandlerScope, pointerChange: PointerInputChange) {
    // The context gets a one-element files list whose file type is Unknown, and the action is
    // looked up by the ShowInFiles id.
    performAction(HandlerScope(actionContextCollector, Initiator.MouseEvent).actionContext.put(
      FleetDataKeys.files,
      listOf(ContextFile(fileAddrAtIndex, ContextFileType.Unknown))
    ), WorkspaceTreeActionId.ShowInFiles.id)
  }
}
