// Stand-in for the view-context Column form of the IDE maker's Compose fork that names `exclusiveGap`; it calls the view-context Column.
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/**
 * [Column] on a view context whose free height, with [exclusiveGap], belongs to the column alone: the column is laid out
 * at least as large as the minimum size its place gives, so a child given weight takes all height that the other
 * children leave, and no gap opens below them. Arguments after [modifier] go by name ([noClash] is never passed).
 */
@Composable
@JvmName("ColumnExclusiveGap")
fun ElnoviaContext.Column(
  modifier: Modifier = Modifier,
  vararg noClash: Unit,
  exclusiveGap: Boolean,
  horizontalAlignment: Alignment.Horizontal = Alignment.Start,
  content: @Composable ColumnScope.() -> Unit,
) {
  Column(modifier, Arrangement.Top, horizontalAlignment, propagateMinConstraints = exclusiveGap, content = content)
}
