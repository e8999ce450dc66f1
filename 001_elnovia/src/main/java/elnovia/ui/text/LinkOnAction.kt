package elnovia.ui.text

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope

/**
 * [Link] whose click runs [onAction] with the action context of the place the link is drawn in. [noClash] is never
 * passed.
 */
@Composable
fun ElnoviaContext.Link(
  text: String,
  vararg noClash: Unit,
  onAction: HandlerScope.() -> Unit,
) = Link(text, onClick = onAction)
