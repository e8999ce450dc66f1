// Stand-in for the view-context Column form of the IDE maker's Compose fork that keeps the child asking for it in view.
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/**
 * [Column] on a view context that scrolls the enclosing scroll to a child asking to be seen (a selected row, say).
 * Every column of the served Compose passes such requests on to the enclosing scroll, so [autoScroll] changes
 * nothing. The content runs in a scope that is both column scope and view context.
 */
@Composable
@JvmName("ColumnAutoScroll")
fun ElnoviaContext.Column(
  vararg noClash: Unit,
  modifier: Modifier = Modifier,
  autoScroll: Boolean,
  verticalArrangement: Arrangement.Vertical = Arrangement.Top,
  content: @Composable ColumnScope.() -> Unit,
) {
  val context = this
  androidx.compose.foundation.layout.Column(modifier, verticalArrangement) { ElnoviaColumnScope(context, this).content() }
}
