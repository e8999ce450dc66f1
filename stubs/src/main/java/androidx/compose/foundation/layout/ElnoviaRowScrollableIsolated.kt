// Stand-in for the view-context Row forms of the IDE maker's Compose fork that scroll their children or lay them out in a layout of their own.
package androidx.compose.foundation.layout

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/**
 * [Row] on a view context that scrolls its children horizontally when [scrollable] is set; the content
 * runs in a scope that is both row scope and view context. Every row of the served Compose is
 * measured and placed on its own, so [isolated] changes nothing.
 */
@Composable
@JvmName("RowScrollable")
fun ElnoviaContext.Row(
  modifier: Modifier = Modifier,
  horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
  verticalAlignment: Alignment.Vertical = Alignment.Top,
  scrollable: Boolean,
  isolated: Boolean = false,
  content: @Composable RowScope.() -> Unit,
) {
  val context = this
  val scrolled = if (scrollable) modifier.horizontalScroll(rememberScrollState()) else modifier
  androidx.compose.foundation.layout.Row(scrolled, horizontalArrangement, verticalAlignment) { ElnoviaRowScope(context, this).content() }
}

/** [Row] on a view context laid out on its own; every row of the served Compose is, so [isolated] changes nothing. */
@Composable
@JvmName("RowIsolated")
fun ElnoviaContext.Row(
  modifier: Modifier = Modifier,
  horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
  verticalAlignment: Alignment.Vertical = Alignment.Top,
  isolated: Boolean,
  content: @Composable RowScope.() -> Unit,
) {
  Row(modifier, horizontalArrangement, verticalAlignment, scrollable = false, isolated = isolated, content = content)
}
