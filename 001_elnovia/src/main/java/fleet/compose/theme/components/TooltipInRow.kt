@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.compose.theme.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.model.Trigger

/**
 * [withTooltip] inside the content of a Row: the row scopes that the view-context layouts give
 * their content are view contexts too; any other row scope uses the root context.
 */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
@JvmName("withTooltipInRow")
fun RowScope.withTooltip(
  text: String?,
  trigger: Trigger? = null,
  delayInMillis: Long = 500L,
  anchorBuilder: @Composable ElnoviaContext.() -> Unit,
) {
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).withTooltip(
    text = text,
    trigger = trigger,
    delayInMillis = delayInMillis,
    anchorBuilder = anchorBuilder,
  )
}
