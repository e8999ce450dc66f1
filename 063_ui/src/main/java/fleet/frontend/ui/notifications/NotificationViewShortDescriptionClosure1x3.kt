package fleet.frontend.ui.notifications

import elnovia.ElnoviaContext

internal class NotificationViewShortDescriptionClosure1x3(
    private val shortDescription: String,
) : (ElnoviaContext) -> Unit {
  
  /**
   * Draws only the short text; expanding is handled elsewhere.
   */
  override fun invoke(context: ElnoviaContext) {
    context.Description(shortDescription)
  }
  
}
