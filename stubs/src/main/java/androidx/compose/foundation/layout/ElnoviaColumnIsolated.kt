// Stand-in for the view-context Column form of the IDE maker's Compose fork that lays its children out in a layout of their own.
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/**
 * [Column] on a view context laid out on its own; every column of the served Compose is measured and placed on its
 * own, so [isolated] changes nothing. The content runs in a scope that is both column scope and view context.
 */
@Composable
@JvmName("ColumnIsolated")
fun ElnoviaContext.Column(
  modifier: Modifier = Modifier,
  verticalArrangement: Arrangement.Vertical = Arrangement.Top,
  isolated: Boolean,
  horizontalAlignment: Alignment.Horizontal = Alignment.Start,
  content: @Composable ColumnScope.() -> Unit,
) {
  val context = this
  androidx.compose.foundation.layout.Column(modifier, verticalArrangement, horizontalAlignment) { ElnoviaColumnScope(context, this).content() }
}
