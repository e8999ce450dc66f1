package fleet.frontend.filetree

import fleet.compose.theme.components.MenuOrigin

// Hiding the popup clears the menu origin.
internal object WorkspaceItemContextMenuPopupModifierWrapPopupShownStateClosure1x1x2 : (MenuOrigin?, Boolean) -> MenuOrigin? {
  /**
   * Showing keeps the current origin; hiding sets it to null, so the popup cannot reopen at a
   * stale origin.
   */
  override fun invoke(
    env: MenuOrigin?,
    newShown: Boolean,
  ): MenuOrigin? = if (newShown) env else null
}
