// Stand-in for the view-context Row form of the IDE maker's Compose fork that can clip its children to its bounds.
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import elnovia.ElnoviaContext

/**
 * [Row] on a view context that, with [clip], draws nothing of its children outside its bounds (children wider than
 * the row are cut at its edge). The content is both row scope and view context. Arguments after [modifier] go by
 * name.
 */
@Composable
@JvmName("RowClip")
fun ElnoviaContext.Row(
  modifier: Modifier = Modifier,
  vararg noClash: Unit,
  clip: Boolean,
  horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
  verticalAlignment: Alignment.Vertical = Alignment.Top,
  content: @Composable RowScope.() -> Unit,
) {
  val context = this
  androidx.compose.foundation.layout.Row(if (clip) modifier.clipToBounds() else modifier, horizontalArrangement, verticalAlignment) {
    ElnoviaRowScope(context, this).content()
  }
}
