/*
 * Initial value for the menu-origin state, so every row starts with no menu open.
 */
package fleet.frontend.debug

import fleet.compose.theme.components.MenuOrigin

object NullMenuOrigin : () -> MenuOrigin? {
  override fun invoke(): MenuOrigin? {
    return null
  }
}
