/*
 * Declares a row layout whose content runs with a PriorityRowContext that wraps the receiver, and
 * reads each child's priority from its parent data.
 */
package fleet.compose.theme.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import elnovia.ElnoviaContext

@Composable
fun ElnoviaContext.PriorityRow(
  modifier: Modifier = Modifier,
  content: @Composable PriorityRowScope.() -> Unit
) {
  Layout(context = PriorityRowContext(this),
         content = content,
         modifier = modifier,
         measurePolicy = PriorityRowMeasurePolicy)
}

/**
 * A child whose parentData is not an Int gets Int.MAX_VALUE as its priority.
 */
internal val Measurable.layoutPriority: Int
  get() = parentData.let { it as? Int } ?: Int.MAX_VALUE
