/*
 * Keeps the current menu origin while the menu is shown and clears it to null once the menu is
 * hidden.
 */
package fleet.frontend.filetree

import fleet.compose.theme.components.MenuOrigin

internal object WorkspaceTreeFileTreeViewClosure1x3x2 : (MenuOrigin?, Boolean) -> MenuOrigin? {
  override fun invoke(current: MenuOrigin?, shown: Boolean): MenuOrigin? {
    return when (shown) {
      false -> null
      true -> current
    }
  }
}
