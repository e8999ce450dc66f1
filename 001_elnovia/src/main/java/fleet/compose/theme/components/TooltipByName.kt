package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.model.Trigger

/**
 * [withTooltip] with its options given by name: [tooltip] is the text, [keyShortcut] the trigger
 * whose shortcut is shown beside it, [tooltipContent] what the tooltip shows instead of them, and
 * [content] the anchor.
 */
@Composable
fun ElnoviaContext.withTooltip(
  vararg noClash: Unit,
  tooltip: String?,
  keyShortcut: Trigger? = null,
  delayInMillis: Long = 500L,
  tooltipContent: (@Composable ElnoviaContext.() -> Unit)? = null,
  content: @Composable ElnoviaContext.() -> Unit,
) {
  if (tooltipContent == null) {
    withTooltip(text = tooltip, trigger = keyShortcut, delayInMillis = delayInMillis, anchorBuilder = content)
  } else {
    withTooltip(text = tooltip, trigger = keyShortcut, delayInMillis = delayInMillis, tooltipContent = tooltipContent,
                anchorBuilder = content)
  }
}

/** [withTooltip] whose text goes by the name [tooltipText]; [content] is the anchor. */
@Composable
fun ElnoviaContext.withTooltip(
  vararg noClash: Unit,
  tooltipText: String?,
  keyShortcut: Trigger? = null,
  delayInMillis: Long = 500L,
  content: @Composable ElnoviaContext.() -> Unit,
) = withTooltip(tooltip = tooltipText, keyShortcut = keyShortcut, delayInMillis = delayInMillis, content = content)
