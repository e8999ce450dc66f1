/*
 * Keeps the origin while newShown is true and clears it to null when false.
 */
package fleet.frontend.debug

import fleet.compose.theme.components.MenuOrigin

internal object DebugVariablesViewToTreeItemClosure3x1x2x2 : (MenuOrigin?, Boolean) -> MenuOrigin? {
  override fun invoke(origin: MenuOrigin?, newShown: Boolean): MenuOrigin? = if (newShown) origin else null
}
