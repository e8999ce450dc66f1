// Stand-in for the view-context Row form of the IDE maker's Compose fork whose arrangement and alignment are named arrangement and alignment.
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/**
 * [Row] on a view context with its children placed by [arrangement] and aligned by [alignment], laid out on its own
 * when [isolated] is set (every row of the served Compose is, so it changes nothing). The content runs in a scope
 * that is both row scope and view context. [noClash] only tells this form from the one that names the arrangement
 * horizontalArrangement; pass nothing for it.
 */
@Composable
@JvmName("RowArrangedIsolated")
fun ElnoviaContext.Row(
  modifier: Modifier = Modifier,
  arrangement: Arrangement.Horizontal = Arrangement.Start,
  alignment: Alignment.Vertical = Alignment.Top,
  isolated: Boolean,
  vararg noClash: Unit,
  content: @Composable RowScope.() -> Unit,
) {
  Row(modifier, horizontalArrangement = arrangement, verticalAlignment = alignment, content = content)
}
