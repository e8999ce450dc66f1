/*
 * Maps a visibility change back to the origin state: hiding clears it to null, and showing keeps
 * the current origin.
 */
package fleet.frontend.debug

import fleet.compose.theme.components.MenuOrigin

internal object DebugVariablesViewToTreeItemClosure7x1x2x2 : (MenuOrigin?, Boolean) -> MenuOrigin? {
  override fun invoke(origin: MenuOrigin?, newShown: Boolean): MenuOrigin? {
    return if (newShown) origin else null
  }
}
