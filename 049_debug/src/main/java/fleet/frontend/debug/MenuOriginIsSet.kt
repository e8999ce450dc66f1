/*
 * Getter for the popup-shown lens, treating any non-null origin as shown and null as hidden.
 */
package fleet.frontend.debug

import fleet.compose.theme.components.MenuOrigin
import elnovia.ClosureContext

object MenuOriginIsSet : (ClosureContext, MenuOrigin?) -> Boolean {
  override fun invoke(context: ClosureContext, origin: MenuOrigin?): Boolean {
    return origin != null
  }
}
