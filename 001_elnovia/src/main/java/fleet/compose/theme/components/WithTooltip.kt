package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

/**
 * [withTooltip] with the tooltip [text] first and the anchor given by name as [content].
 */
@Composable
fun ElnoviaContext.withTooltip(
  text: String?,
  vararg noClash: Unit,
  content: @Composable ElnoviaContext.() -> Unit,
) {
  withTooltip(text = text, anchorBuilder = content)
}
