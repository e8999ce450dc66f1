package fleet.frontend.filetree

import fleet.compose.theme.components.MenuOrigin
import elnovia.StateCell
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

/**
 * The behaviour of the tree's "Show Context Menu" action: performing it opens the menu at an
 * automatic origin.
 */
internal class WorkspaceTreeFileTreeViewClosure1x3x4x2(private val menuOriginState: StateCell<MenuOrigin?>) : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    return builder.callback(WorkspaceTreeFileTreeViewClosure1x3x4x2x1(menuOriginState))
  }
}
