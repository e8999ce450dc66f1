package fleet.frontend.filetree

import fleet.compose.theme.components.MenuOrigin
import elnovia.ClosureContext

// Popup is shown whenever a menu origin is set.
internal object WorkspaceItemContextMenuPopupModifierWrapPopupShownStateClosure1x1x1 : (ClosureContext, MenuOrigin?) -> Boolean {
  /**
   * A null origin means no menu was requested, so the popup stays hidden.
   */
  override fun invoke(
    context: ClosureContext,
    env: MenuOrigin?,
  ): Boolean = (env != null)
}
