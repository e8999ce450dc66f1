/*
 * Setter for the popup-shown lens: showing keeps the origin, and hiding (false) yields null.
 */
package fleet.frontend.debug

import fleet.compose.theme.components.MenuOrigin

object MenuOriginIfShown : (MenuOrigin?, Boolean) -> MenuOrigin? {
  override fun invoke(
    origin: MenuOrigin?,
    newShown: Boolean,
  ): MenuOrigin? {
    return if (newShown) origin else null
  }
}
