/*
 * Passes the stored short description string to Description in whatever context invokes it.
 */
package fleet.frontend.ui.notifications

import elnovia.ElnoviaContext

internal class NotificationViewShortDescriptionClosure1x3(
  private val shortDescription: String,
) : (ElnoviaContext) -> Unit {
  override fun invoke(selectionContext: ElnoviaContext) {
    selectionContext.Description(shortDescription)
  }
}
