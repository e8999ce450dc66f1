/*
 * State update that ignores the old origin and always returns MenuOrigin.Automatic.
 */
package fleet.frontend.debug

import fleet.compose.theme.components.MenuOrigin

object SetAutomaticOrigin : (MenuOrigin?) -> MenuOrigin {
  override fun invoke(origin: MenuOrigin?): MenuOrigin {
    return MenuOrigin.Automatic
  }
}
