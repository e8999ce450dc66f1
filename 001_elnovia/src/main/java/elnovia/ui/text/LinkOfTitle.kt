package elnovia.ui.text

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope

/**
 * [Link] showing [title], whose click runs [onClick]. [noClash] is never passed.
 */
@Composable
fun ElnoviaContext.Link(
  vararg noClash: Unit,
  title: String,
  onClick: HandlerScope.() -> Unit,
) = Link(title, onClick = onClick)
