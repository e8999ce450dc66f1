// Stand-in for the view-context Column of the IDE maker's Compose fork in the forms that name `boundary`, `isVisible` or `reverseOrder`.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.ui.core.boundary

/**
 * [Column] on a view context that, with [boundary], runs its content in a boundary of its own (so the content is
 * rerendered apart from what is around it), that is left out, content and all, when [isVisible] is false, and that
 * lays its children out from the last to the first with [reverseOrder]. Arguments after [modifier] go by name
 * ([noClash] is never passed).
 */
@Composable
@JvmName("ColumnWithFlags")
@kotlin.internal.LowPriorityInOverloadResolution
fun ElnoviaContext.Column(
  modifier: Modifier = Modifier,
  vararg noClash: Unit,
  boundary: Boolean? = null,
  isVisible: Boolean? = null,
  reverseOrder: Boolean? = null,
  verticalArrangement: Arrangement.Vertical = Arrangement.Top,
  horizontalAlignment: Alignment.Horizontal = Alignment.Start,
  content: @Composable ColumnScope.() -> Unit,
) {
  if (isVisible == false) return
  Column(modifier, reverse = reverseOrder == true, verticalArrangement = verticalArrangement, horizontalAlignment = horizontalAlignment) {
    val column = this
    if (boundary == true) boundary { column.content() } else content()
  }
}
