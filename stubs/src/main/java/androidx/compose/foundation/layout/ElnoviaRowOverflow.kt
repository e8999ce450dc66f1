// Stand-in for the view-context Row form of the IDE maker's Compose fork whose children may be wider than the place it is given.
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/**
 * [Row] on a view context that, with [overflow], measures its children without the width limit of its place, so a
 * row wider than that place runs on past its end instead of squeezing its children; it stays aligned to the start.
 * The content is both row scope and view context. Arguments after [modifier] go by name.
 */
@Composable
@JvmName("RowOverflow")
fun ElnoviaContext.Row(
  modifier: Modifier = Modifier,
  vararg noClash: Unit,
  overflow: Boolean,
  content: @Composable RowScope.() -> Unit,
) {
  val context = this
  androidx.compose.foundation.layout.Row(if (overflow) modifier.wrapContentWidth(Alignment.Start, unbounded = true) else modifier) {
    ElnoviaRowScope(context, this).content()
  }
}
