/*
 * Renders the short description string through the context's Description composable, passing the
 * text unchanged.
 */
package fleet.frontend.ui.notifications

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

internal class NotificationViewShortDescriptionClosure1x3(
    private val shortDescription: String,
) : @Composable (ElnoviaContext) -> Unit {
  
  @Composable
  override fun invoke(context: ElnoviaContext) {
    context.Description(shortDescription)
  }
  
}
