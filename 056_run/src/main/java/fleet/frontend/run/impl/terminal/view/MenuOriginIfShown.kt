/*
 * Returns the given menu origin while the menu is shown and null once it is hidden.
 */
package fleet.frontend.run.impl.terminal.view

import fleet.compose.theme.components.MenuOrigin

internal val MenuOriginIfShown: (MenuOrigin?, Boolean) -> MenuOrigin? = fun(origin: MenuOrigin?,
                                                                            newShown: Boolean): MenuOrigin? {
  return if (newShown) {
    origin
  }
  else {
    null
  }
}
