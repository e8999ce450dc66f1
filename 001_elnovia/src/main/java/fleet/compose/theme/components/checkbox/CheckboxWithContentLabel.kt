@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.compose.theme.components.checkbox

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/** [Checkbox] whose label is drawn by [label] run on the context, aligned to the box by [verticalAlignment]. */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun ElnoviaContext.Checkbox(
  checked: Boolean,
  onCheckedChange: (Boolean) -> Unit,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
  label: @Composable ElnoviaContext.() -> Unit,
) {
  val context = this
  Checkbox(
    checked = checked,
    onCheckedChange = onCheckedChange,
    modifier = modifier,
    align = verticalAlignment,
    enabled = enabled,
    labelContent = { context.label() },
  )
}
